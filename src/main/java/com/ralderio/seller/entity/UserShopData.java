/*
 * Holds a shop's address and profile data (address IDs and flags, contact, phone numbers, fax,
 * shop name, introduction, banner, QQ) and makes it Parcelable. writeToParcel writes the fourteen
 * fields in a fixed order. CREATOR rebuilds an object with the implicit no-argument constructor
 * and fills it through the public setters in that same order. Because unparcelling goes through
 * the setters, any logic later added to a setter also runs whenever an object is rebuilt from a
 * parcel.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserShopData implements Parcelable {
    /**
     * 地址ID
     */
    private int AddID;
    /**
     * 地址Tag
     */
    private int AddTag;
    /**
     * 状态标记
     */
    private int AddFlag;

    /**
     * 联系人
     */
    private String LinkMan;

    /**
     * 地址名称
     */
    private String Address;
    /**
     * 地址ID 按省市区县
     */
    private int AddressID;

    /**
     * 联系省市区地址
     */
    private String PCAddress;
    /**
     * 电话
     */
    private String Tel;
    /**
     * 手机
     */
    private String Mobile;
    /**
     * 传真
     */
    private String Fax;
    /**
     * 店铺名称
     */
    private String ShopName;
    /**
     * 店铺简介
     */
    private String Introduce;

    /**
     * 轮播图
     */
    private String Banner;
    /**
     * QQ
     */
    private String QQ;

    @Override
    public int describeContents() {
        // Returns 0 since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout: three ints, then LinkMan and Address as
        // strings, then AddressID as an int, then eight strings. createFromParcel must call
        // readInt and readString in exactly this pattern. Swapping Address and AddressID on one
        // side only would mismatch the types read and corrupt every later field.
        dest.writeInt(this.AddID);
        dest.writeInt(this.AddTag);
        dest.writeInt(this.AddFlag);
        dest.writeString(this.LinkMan);
        dest.writeString(this.Address);
        dest.writeInt(this.AddressID);
        dest.writeString(this.PCAddress);
        dest.writeString(this.Tel);
        dest.writeString(this.Mobile);
        dest.writeString(this.Fax);
        dest.writeString(this.ShopName);
        dest.writeString(this.Introduce);
        dest.writeString(this.Banner);
        dest.writeString(this.QQ);

    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds UserShopData objects from a
     * parcel.
     */
    public static final Creator<UserShopData> CREATOR = new Creator<UserShopData>() {
        @Override
        public UserShopData createFromParcel(Parcel source) {
            // Each setter call consumes the next value from the parcel, so the sequence of calls,
            // not the names, decides which field gets which value.
            UserShopData p = new UserShopData();
            p.setAddID(source.readInt());
            p.setAddTag(source.readInt());
            p.setAddFlag(source.readInt());
            p.setLinkMan(source.readString());
            p.setAddress(source.readString());
            p.setAddressID(source.readInt());
            p.setPCAddress(source.readString());
            p.setTel(source.readString());
            p.setMobile(source.readString());
            p.setFax(source.readString());
            p.setShopName(source.readString());
            p.setIntroduce(source.readString());
            p.setBanner(source.readString());
            p.setQQ(source.readString());
            return p;
        }

        @Override
        public UserShopData[] newArray(int size) {
            // Returns an array of nulls, sized for Android to fill.
            return new UserShopData[size];
        }
    };

    /**
     * AddID and AddressID are separate ints, set only by setAddID and setAddressID respectively;
     * neither is derived from the other.
     */
    public int getAddID() {
        return AddID;
    }

    public String getPCAddress() {
        return PCAddress;
    }

    public void setPCAddress(String PCAddress) {
        this.PCAddress = PCAddress;
    }

    public void setAddID(int addID) {
        AddID = addID;
    }

    public int getAddTag() {
        return AddTag;
    }

    public void setAddTag(int addTag) {
        AddTag = addTag;
    }

    public int getAddFlag() {
        return AddFlag;
    }

    public void setAddFlag(int addFlag) {
        AddFlag = addFlag;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public void setLinkMan(String linkMan) {
        LinkMan = linkMan;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getAddressID() {
        return AddressID;
    }

    public void setAddressID(int addressID) {
        AddressID = addressID;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getFax() {
        return Fax;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public void setIntroduce(String introduce) {
        Introduce = introduce;
    }

    public String getBanner() {
        return Banner;
    }

    public void setBanner(String banner) {
        Banner = banner;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }
}
