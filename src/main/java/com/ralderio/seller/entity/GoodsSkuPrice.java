/*
 * Pairs an integer Amount with a double Price and maps both to JSON keys of the same name through
 * fastjson. It flattens them to a Parcel as an int followed by a double.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class GoodsSkuPrice implements Parcelable {
    private int Amount;
    private double Price;

    @JSONField(name = "Amount")
    public int getAmount() {
        return Amount;
    }

    @JSONField(name = "Amount")
    public void setAmount(int amount) {
        this.Amount = amount;
    }

    @JSONField(name = "Price")
    public double getPrice() {
        return Price;
    }

    @JSONField(name = "Price")
    public void setPrice(double price) {
        Price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Amount is written before Price, and createFromParcel reads an int and then a double in
        // that order; swapping either side misreads both values.
        dest.writeInt(Amount);
        dest.writeDouble(Price);
    }

    public static final Parcelable.Creator<GoodsSkuPrice> CREATOR = new Parcelable.Creator<GoodsSkuPrice>() {
        // Uses the implicit no-arg constructor, which exists only while the class declares no
        // other constructor.
        public GoodsSkuPrice createFromParcel(Parcel source) {
            GoodsSkuPrice model = new GoodsSkuPrice();
            model.Amount = source.readInt();
            model.Price = source.readDouble();
            return model;
        }

        public GoodsSkuPrice[] newArray(int size) {
            return new GoodsSkuPrice[size];
        }
    };
}
