/*
 * Parcelable order line for one product and one of its SKUs: IDs as int and as String, name,
 * picture, unit name, unit price, quantity, SKU text and total price. All fields pass through the
 * Parcel as plain primitives and strings, so a null String round-trips as null while unset numbers
 * arrive as 0.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsOrderItem implements Parcelable {

	private int ProID;
	private String ProID_g;
	private String ProName;
	private String DefaultPicture;
	private String UnitName;
	// 单价
	private double UnitPrice;
	// 数量
	private int Quantity;
	// 货品ID
	private int SkuID;
	// 货品 通用ID
	private String SkuID_g;
	// 货品描述
	private String SkuText;
	/**
	 * TotalPrice is stored as given, not derived: with UnitPrice 2.5 and Quantity 4 it stays
	 * whatever setTotalPrice last set, or 0.0 if never set, until a caller updates it.
	 */
	private double TotalPrice;

	public int getProID() {
		return ProID;
	}

	public void setProID(int proID) {
		ProID = proID;
	}

	public String getProID_g() {
		return ProID_g;
	}

	public void setProID_g(String proID_g) {
		ProID_g = proID_g;
	}

	public String getProName() {
		return ProName;
	}

	public void setProName(String proName) {
		ProName = proName;
	}

	public String getDefaultPicture() {
		return DefaultPicture;
	}

	public void setDefaultPicture(String defaultPicture) {
		DefaultPicture = defaultPicture;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String unitName) {
		UnitName = unitName;
	}

	public double getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		UnitPrice = unitPrice;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public int getSkuID() {
		return SkuID;
	}

	public void setSkuID(int skuID) {
		SkuID = skuID;
	}

	public String getSkuID_g() {
		return SkuID_g;
	}

	public void setSkuID_g(String skuID_g) {
		SkuID_g = skuID_g;
	}

	public String getSkuText() {
		return SkuText;
	}

	public void setSkuText(String skuText) {
		SkuText = skuText;
	}

	public double getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}

	/**
	 * CREATOR must be a public static field with this name for the Parcelable framework to rebuild
	 * instances.
	 */
	public static final Creator<GoodsOrderItem> CREATOR = new Creator<GoodsOrderItem>() {
		@Override
		public GoodsOrderItem createFromParcel(Parcel source) {
			GoodsOrderItem p = new GoodsOrderItem();
			p.ProID = source.readInt();
			p.ProID_g = source.readString();
			p.ProName = source.readString();
			p.DefaultPicture = source.readString();
			p.UnitName = source.readString();
			// UnitPrice and TotalPrice are read with readDouble to match writeDouble; readFloat or
			// readInt would read the wrong width and shift every later field.
			p.UnitPrice = source.readDouble();
			p.Quantity = source.readInt();
			p.SkuID = source.readInt();
			p.SkuID_g = source.readString();
			p.SkuText = source.readString();
			p.TotalPrice = source.readDouble();
			return p;
		}

		@Override
		public GoodsOrderItem[] newArray(int size) {
			return new GoodsOrderItem[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 since no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: ProID, ProID_g, ProName, DefaultPicture, UnitName, UnitPrice, Quantity,
		// SkuID, SkuID_g, SkuText, TotalPrice. CREATOR must read in this same order.
		dest.writeInt(ProID);
		dest.writeString(ProID_g);
		dest.writeString(ProName);
		dest.writeString(DefaultPicture);
		dest.writeString(UnitName);
		dest.writeDouble(UnitPrice);
		dest.writeInt(Quantity);
		dest.writeInt(SkuID);
		dest.writeString(SkuID_g);
		dest.writeString(SkuText);
		dest.writeDouble(TotalPrice);
	}
}
