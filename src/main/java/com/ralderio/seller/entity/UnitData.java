/*
 * A measurement unit with an id and a name, made Parcelable so it can travel inside Intents and
 * Bundles.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 计量单位
 */
public class UnitData implements Parcelable {
    private int Id;
    private String Name;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id first, then the name. createFromParcel reads them in the same order, so
        // both methods must change together or values land in the wrong fields.
        dest.writeInt(Id);
        dest.writeString(Name);
    }

    public static final Creator<UnitData> CREATOR = new Creator<UnitData>() {
        @Override
        public UnitData createFromParcel(Parcel source) {
            UnitData model = new UnitData();
            model.Id = source.readInt();
            model.Name = source.readString();
            return model;
        }

        public UnitData[] newArray(int size) {
            return new UnitData[size];
        }
    };
}
