/*
 * Pairs a category ID with its name and makes the pair Parcelable so it can be passed between
 * Android components.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经营品类
 */
public class SupplyCategory implements Parcelable{

    /**
     * 品类名称
     */
    protected String MName;

    /**
     * 品类ID
     */
    protected int MBID;

    public int getMBID() {
        return MBID;
    }

    public void setMBID(int MBID) {
        this.MBID = MBID;
    }

    public String getMName() {
        return MName;
    }

    public void setMName(String MName) {
        this.MName = MName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written ID first and then name, which is not the declaration order. createFromParcel
        // reads in this write order, and it is this order that must stay in step.
        dest.writeInt(this.MBID);
        dest.writeString(this.MName);
    }

    public static final Parcelable.Creator<SupplyCategory> CREATOR = new Parcelable.Creator<SupplyCategory>() {
        @Override
        public SupplyCategory createFromParcel(Parcel source) {

            // Uses the implicit no-argument constructor and assigns the fields directly, since the
            // class declares no constructor.
            SupplyCategory p = new SupplyCategory();
            p.MBID = source.readInt();
            p.MName = source.readString();
            return p;
        }

        @Override
        public SupplyCategory[] newArray(int size) {
            return new SupplyCategory[size];
        }
    };
}
