/*
 * Carries the full record of one supply item and makes it Parcelable: title, category, picture,
 * dates, unit, prices, specification, memo, origin areas, state flags, contact and minimum amount.
 * Each name field sits beside a numeric ID field (MName with MBID, Unit with UnitID, AreaFrom with
 * AreaFromID, AreaAt with AreaAtID). The two are stored independently, so setting one does not
 * update the other. writeToParcel emits all twenty-two fields in declaration order, and the
 * protected Parcel constructor, reached via CREATOR, reads them back in that order.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 供销详情
 *
 */
public class SupplyDetail implements Parcelable {

    /**
     *  供销ID
     */
    private int ExchID;

    /**
     * 标题
     */
    private String Title;

    /**
     * 经营品类名称
     */
    private String MName;

    /**
     * 经营品类Id
     */
    private int MBID;

    /**
     * 图片地址
     */
    private String ImageUrl;

    /**
     * 过期时间
     */
    private String ExpDate;

    /**
     * 剩余天数
     */
    private int SurDays;

    /**
     * 单位ID
     */
    private int UnitID;

    /**
     * 单位
     */
    private String Unit;

    /**
     * 价格 价格是字符串,比如:222-456
     */
    private String SPrice;

    /**
     * 市场价格
     */
    private double VPrice;
    /**
     * 规格
     */
    private String MSpec;


    /**
     * 内容
     */
    private String Memo;


    /**
     * 货源
     */
    private String  AreaFrom;

    /**
     * 货源Id
     */
    private int  AreaFromID;

    /**
     * 状态
     */
    private int StateID;

    /**
     * 上下架状态
     */
    private int FlagID;

    /**
     * 联系人
     */
    private String LinkMan;

    /**
     * 电话
     */
    private String Tel;

    /**
     * 产地
     */
    private String AreaAt;

    /**
     * 产地ID
     */
    private int AreaAtID;

    /**
     * 最小起购量
     */
    private int Amount;

    /**
     * ExchID, Title, ImageUrl and SPrice repeat fields of SupplyBase, but this class does not
     * extend it. A SupplyBase entry and a SupplyDetail therefore never share an instance or a
     * setter.
     */
    public int getExchID() {
        return ExchID;
    }

    public void setExchID(int exchID) {
        ExchID = exchID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMName() {
        return MName;
    }

    public void setMName(String MName) {
        this.MName = MName;
    }

    public int getMBID() {
        return MBID;
    }

    public void setMBID(int MBID) {
        this.MBID = MBID;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getExpDate() {
        return ExpDate;
    }

    public void setExpDate(String expDate) {
        ExpDate = expDate;
    }

    public int getSurDays() {
        return SurDays;
    }

    public void setSurDays(int surDays) {
        SurDays = surDays;
    }

    public int getUnitID() {
        return UnitID;
    }

    public void setUnitID(int unitID) {
        UnitID = unitID;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    /**
     * SPrice stays text and VPrice stays a double; nothing here converts one to the other or
     * checks that they agree.
     */
    public String getSPrice() {
        return SPrice;
    }

    public void setSPrice(String SPrice) {
        this.SPrice = SPrice;
    }

    public double getVPrice() {
        return VPrice;
    }

    public void setVPrice(double VPrice) {
        this.VPrice = VPrice;
    }

    public String getMSpec() {
        return MSpec;
    }

    public void setMSpec(String MSpec) {
        this.MSpec = MSpec;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getAreaFrom() {
        return AreaFrom;
    }

    public void setAreaFrom(String areaFrom) {
        AreaFrom = areaFrom;
    }

    public int getAreaFromID() {
        return AreaFromID;
    }

    public void setAreaFromID(int areaFromID) {
        AreaFromID = areaFromID;
    }

    public int getStateID() {
        return StateID;
    }

    public void setStateID(int stateID) {
        StateID = stateID;
    }

    public int getFlagID() {
        return FlagID;
    }

    public void setFlagID(int flagID) {
        FlagID = flagID;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public void setLinkMan(String linkMan) {
        LinkMan = linkMan;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getAreaAt() {
        return AreaAt;
    }

    public void setAreaAt(String areaAt) {
        AreaAt = areaAt;
    }

    public int getAreaAtID() {
        return AreaAtID;
    }

    public void setAreaAtID(int areaAtID) {
        AreaAtID = areaAtID;
    }

    /**
     * Amount is a plain int with no bound enforced. A parcel carries whatever value was set,
     * including 0 or a negative.
     */
    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    /**
     * Required explicitly because the Parcel constructor removes the implicit no-argument one. A
     * new instance has all ints at 0, VPrice at 0.0 and all Strings null.
     */
    public SupplyDetail() {
    }

    @Override
    public int describeContents() {
        // Returns 0 since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Types alternate in a fixed pattern that the reader must match position by position. For
        // example, the 11th value, VPrice, is the only double, so reading it with readInt or
        // moving it would misalign every field after it, from MSpec through Amount.
        dest.writeInt(this.ExchID);
        dest.writeString(this.Title);
        dest.writeString(this.MName);
        dest.writeInt(this.MBID);
        dest.writeString(this.ImageUrl);
        dest.writeString(this.ExpDate);
        dest.writeInt(this.SurDays);
        dest.writeInt(this.UnitID);
        dest.writeString(this.Unit);
        dest.writeString(this.SPrice);
        dest.writeDouble(this.VPrice);
        dest.writeString(this.MSpec);
        dest.writeString(this.Memo);
        dest.writeString(this.AreaFrom);
        dest.writeInt(this.AreaFromID);
        dest.writeInt(this.StateID);
        dest.writeInt(this.FlagID);
        dest.writeString(this.LinkMan);
        dest.writeString(this.Tel);
        dest.writeString(this.AreaAt);
        dest.writeInt(this.AreaAtID);
        // Any new field must be added at the same position here and in the Parcel constructor, for
        // example at the end after Amount.
        dest.writeInt(this.Amount);
    }

    /**
     * Android finds this field by the name CREATOR. createFromParcel delegates to the protected
     * Parcel constructor, and newArray allocates an array of nulls.
     */
    public static final Creator<SupplyDetail> CREATOR = new Creator<SupplyDetail>() {
        @Override
        public SupplyDetail createFromParcel(Parcel source) {
            return new SupplyDetail(source);
        }

        @Override
        public SupplyDetail[] newArray(int size) {
            return new SupplyDetail[size];
        }
    };

    /**
     * Reads in the same sequence writeToParcel writes. Strings written as null come back as null,
     * so unset text fields survive the round trip unchanged.
     */
    protected SupplyDetail(Parcel in) {
        this.ExchID = in.readInt();
        this.Title = in.readString();
        this.MName = in.readString();
        this.MBID = in.readInt();
        this.ImageUrl = in.readString();
        this.ExpDate = in.readString();
        this.SurDays = in.readInt();
        this.UnitID = in.readInt();
        this.Unit = in.readString();
        this.SPrice = in.readString();
        this.VPrice = in.readDouble();
        this.MSpec = in.readString();
        this.Memo = in.readString();
        this.AreaFrom = in.readString();
        this.AreaFromID = in.readInt();
        this.StateID = in.readInt();
        this.FlagID = in.readInt();
        this.LinkMan = in.readString();
        this.Tel = in.readString();
        this.AreaAt = in.readString();
        this.AreaAtID = in.readInt();
        this.Amount = in.readInt();
    }
}
