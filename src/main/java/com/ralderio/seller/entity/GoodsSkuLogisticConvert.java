/*
 * Holds one unit conversion for a goods SKU: a source unit (ID, name, count), a destination unit
 * (ID, name, count), a conversion ID and a default flag. Every getter and setter carries a
 * fastjson JSONField name equal to the capitalized field name, so the JSON keys match these fields
 * exactly. writeToParcel flattens the same eight fields into an Android Parcel, and CREATOR
 * rebuilds them in the same order.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 商品的物流换算
 */
public class GoodsSkuLogisticConvert implements Parcelable {

    // 是否默认
    private boolean IsDefault;
    // 换算ID
    private int ConvertID;
    //换算前单位ID
    private int SourceUnitID;
    // 换算前单位名称
    private String SourceUnitName;
    //换算前数量
    private int SourceUnitCount;
    //换算后单位ID
    private int DestinationUnitID;
    //换算后单位名称
    private String DestinationUnitName;
    //换算后数量
    private int DestinationUnitCount;


    /**
     * Both accessors use the key IsDefault even though the getter is named isDefault and the
     * setter setIsDefault, so serializing and parsing agree on one key.
     */
    @JSONField(name = "IsDefault")
    public boolean isDefault() {
        return IsDefault;
    }

    @JSONField(name = "IsDefault")
    public void setIsDefault(boolean isDefault) {
        IsDefault = isDefault;
    }

    @JSONField(name = "ConvertID")
    public int getConvertID() {
        return ConvertID;
    }

    @JSONField(name = "ConvertID")
    public void setConvertID(int convertID) {
        ConvertID = convertID;
    }

    @JSONField(name = "SourceUnitID")
    public int getSourceUnitID() {
        return SourceUnitID;
    }

    @JSONField(name = "SourceUnitID")
    public void setSourceUnitID(int sourceUnitID) {
        SourceUnitID = sourceUnitID;
    }

    @JSONField(name = "SourceUnitName")
    public String getSourceUnitName() {
        return SourceUnitName;
    }

    @JSONField(name = "SourceUnitName")
    public void setSourceUnitName(String sourceUnitName) {
        SourceUnitName = sourceUnitName;
    }

    @JSONField(name = "SourceUnitCount")
    public int getSourceUnitCount() {
        return SourceUnitCount;
    }

    @JSONField(name = "SourceUnitCount")
    public void setSourceUnitCount(int sourceUnitCount) {
        SourceUnitCount = sourceUnitCount;
    }

    @JSONField(name = "DestinationUnitID")
    public int getDestinationUnitID() {
        return DestinationUnitID;
    }

    @JSONField(name = "DestinationUnitID")
    public void setDestinationUnitID(int destinationUnitID) {
        DestinationUnitID = destinationUnitID;
    }

    @JSONField(name = "DestinationUnitName")
    public String getDestinationUnitName() {
        return DestinationUnitName;
    }

    @JSONField(name = "DestinationUnitName")
    public void setDestinationUnitName(String destinationUnitName) {
        DestinationUnitName = destinationUnitName;
    }

    @JSONField(name = "DestinationUnitCount")
    public int getDestinationUnitCount() {
        return DestinationUnitCount;
    }

    @JSONField(name = "DestinationUnitCount")
    public void setDestinationUnitCount(int destinationUnitCount) {
        DestinationUnitCount = destinationUnitCount;
    }

    /**
     * Returns 0 because the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is boxed and written with writeValue, which stores a type tag before the
        // value, so createFromParcel must read this position with readValue.
        dest.writeValue(IsDefault);
        // The other fields follow a fixed order: ConvertID, SourceUnitID, SourceUnitName,
        // SourceUnitCount, DestinationUnitID, DestinationUnitName, DestinationUnitCount.
        // createFromParcel reads them back by position, so reordering only one side shifts every
        // later value.
        dest.writeInt(ConvertID);
        dest.writeInt(SourceUnitID);
        dest.writeString(SourceUnitName);
        dest.writeInt(SourceUnitCount);
        dest.writeInt(DestinationUnitID);
        dest.writeString(DestinationUnitName);
        dest.writeInt(DestinationUnitCount);
    }

    /**
     * Builds an instance with the implicit no-arg constructor and assigns private fields directly,
     * which the nested anonymous class may do. Declaring a constructor with arguments would
     * require an explicit no-arg one to keep this compiling.
     */
    public static final Parcelable.Creator<GoodsSkuLogisticConvert> CREATOR = new Parcelable.Creator<GoodsSkuLogisticConvert>() {
        public GoodsSkuLogisticConvert createFromParcel(Parcel source) {
            GoodsSkuLogisticConvert model = new GoodsSkuLogisticConvert();
            // readValue returns a Boolean, and the cast unboxes it into the primitive field.
            model.IsDefault = (boolean)source.readValue(Boolean.class.getClassLoader());
            model.ConvertID = source.readInt();
            model.SourceUnitID = source.readInt();
            model.SourceUnitName = source.readString();
            model.SourceUnitCount = source.readInt();
            model.DestinationUnitID = source.readInt();
            model.DestinationUnitName = source.readString();
            model.DestinationUnitCount = source.readInt();
            return model;
        }

        public GoodsSkuLogisticConvert[] newArray(int size) {
            return new GoodsSkuLogisticConvert[size];
        }
    };
}
