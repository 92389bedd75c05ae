/*
 * Holds one order record (ID, title, picture, amount, stage and state codes, pay time, transport
 * and pay way) and lets Android pass it between components as a Parcelable. writeToParcel flattens
 * the thirteen fields in a fixed sequence, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence. The getters and setters only copy values in and
 * out; nothing checks or converts them.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderWaitSend implements Parcelable {

    /**
     * 订单ID
     */
    private int OrdID;

    private String OrdID_g;
    /**
     * 标题
     */
    private String OrdTitle;
    /**
     * 默认图片地址
     */
    private String DefaultPicture;
    /**
     * 金额
     */
    private double OrdMoney;

    /**
     * 订单阶段
     */
    private int OrdStage;

    /**
     * 订单状态
     */
    private int OrdState;
    /**
     *  给卖家看的状态
     */
    private int OrdBizState;
    /**
     *  给卖家看的状态名称
     */
    private String OrdBizStateName;

    /**
     * 付款时间
     */
    private String OrdPayTime;
    /**
     * 物流方式
     */
    private int TransporID;
    /**
     * 物流方式名称
     */
    private String TransporInfo;

    private int PayWay;

    public int getOrdID() {
        return OrdID;
    }

    public int getPayWay() {
        return PayWay;
    }

    public void setPayWay(int payWay) {
        PayWay = payWay;
    }

    public int getOrdBizState() {
        return OrdBizState;
    }

    public void setOrdBizState(int ordBizState) {
        OrdBizState = ordBizState;
    }

    public String getOrdBizStateName() {
        return OrdBizStateName;
    }

    public void setOrdBizStateName(String ordBizStateName) {
        OrdBizStateName = ordBizStateName;
    }

    public void setOrdID(int ordID) {
        OrdID = ordID;
    }

    public String getOrdID_g() {
        return OrdID_g;
    }

    public void setOrdID_g(String ordID_g) {
        OrdID_g = ordID_g;
    }

    public String getOrdTitle() {
        return OrdTitle;
    }

    public void setOrdTitle(String ordTitle) {
        OrdTitle = ordTitle;
    }

    public String getDefaultPicture() {
        return DefaultPicture;
    }

    public void setDefaultPicture(String defaultPicture) {
        DefaultPicture = defaultPicture;
    }

    public double getOrdMoney() {
        return OrdMoney;
    }

    public void setOrdMoney(double ordMoney) {
        OrdMoney = ordMoney;
    }

    public int getOrdStage() {
        return OrdStage;
    }

    public void setOrdStage(int ordStage) {
        OrdStage = ordStage;
    }

    public int getOrdState() {
        return OrdState;
    }

    public void setOrdState(int ordState) {
        OrdState = ordState;
    }

    public String getOrdPayTime() {
        return OrdPayTime;
    }

    public void setOrdPayTime(String ordPayTime) {
        OrdPayTime = ordPayTime;
    }

    public int getTransporID() {
        return TransporID;
    }

    public void setTransporID(int transporID) {
        TransporID = transporID;
    }

    public String getTransporInfo() {
        return TransporInfo;
    }

    public void setTransporInfo(String transporInfo) {
        TransporInfo = transporInfo;
    }

    /**
     * Needed explicitly because declaring the Parcel constructor removes the implicit no-argument
     * one. A new instance leaves every int at 0, OrdMoney at 0.0 and every String null.
     */
    public OrderWaitSend() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the parcel carries no special
        // objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is the parcel format, and the Parcel constructor must read the same
        // types in the same positions. Swapping, say, OrdStage and OrdState here alone would
        // silently give each the other's value. Putting a writeString where a readInt expects an
        // int would shift and corrupt every later field.
        dest.writeInt(this.OrdID);
        dest.writeString(this.OrdID_g);
        dest.writeString(this.OrdTitle);
        dest.writeString(this.DefaultPicture);
        dest.writeDouble(this.OrdMoney);
        dest.writeInt(this.OrdStage);
        dest.writeInt(this.OrdState);
        dest.writeInt(this.OrdBizState);
        dest.writeString(this.OrdBizStateName);
        dest.writeString(this.OrdPayTime);
        dest.writeInt(this.TransporID);
        dest.writeString(this.TransporInfo);
        // A new field must be appended at the same position both in this method and in the Parcel
        // constructor.
        dest.writeInt(this.PayWay);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild objects.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates a
     * null-filled array of the given size.
     */
    public static final Creator<OrderWaitSend> CREATOR = new Creator<OrderWaitSend>() {
        @Override
        public OrderWaitSend createFromParcel(Parcel source) {
            return new OrderWaitSend(source);
        }

        @Override
        public OrderWaitSend[] newArray(int size) {
            return new OrderWaitSend[size];
        }
    };

    protected OrderWaitSend(Parcel in) {
        this.OrdID = in.readInt();
        this.OrdID_g = in.readString();
        this.OrdTitle = in.readString();
        this.DefaultPicture = in.readString();
        this.OrdMoney = in.readDouble();
        this.OrdStage = in.readInt();
        this.OrdState = in.readInt();
        this.OrdBizState = in.readInt();
        this.OrdBizStateName = in.readString();
        this.OrdPayTime = in.readString();
        this.TransporID = in.readInt();
        this.TransporInfo = in.readString();
        this.PayWay = in.readInt();
    }
}
