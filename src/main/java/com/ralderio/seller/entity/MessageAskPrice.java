/*
 * Holds one record made of ints and strings, with no logic beyond accessors and Parcel support.
 * The fields form two parallel groups: CUser, CUserId, CTime and Content on one side, and RUser,
 * RUserId, RContent and RTime on the other. BID, BTypeID and ExchTypeID are plain ints, and
 * writeToParcel and CREATOR carry all twelve fields through a Parcel.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 求购，询价
 */

public class MessageAskPrice implements Parcelable {
    /**
     * BID is not checked, so any value, including 0 for a record that was never set, passes
     * through the accessors and the Parcel unchanged.
     */
    private int BID;
    private int BTypeID;  // CMBuyType (求购)  CMExchangeType(询价)
    /**
     * ExchTypeID is kept apart from BTypeID and written right after it, so the two ints must not
     * be swapped in either parcel method.
     */
    private int ExchTypeID;
    private String Title;
    private String CUser;
    private int CUserId;
    /**
     * Times are stored as the strings received; nothing here parses or validates them, so
     * comparing them as times needs parsing first.
     */
    private String CTime;
    private String Content;
    private String RUser;
    private int RUserId;
    private String RContent;
    private String RTime;

    public int getBID() {
        return BID;
    }

    public void setBID(int BID) {
        this.BID = BID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getBTypeID() {
        return BTypeID;
    }

    public void setBTypeID(int BTypeID) {
        this.BTypeID = BTypeID;
    }

    public int getExchTypeID() {
        return ExchTypeID;
    }

    public void setExchTypeID(int exchTypeID) {
        ExchTypeID = exchTypeID;
    }

    public String getCUser() {
        return CUser;
    }

    public void setCUser(String CUser) {
        this.CUser = CUser;
    }

    public int getCUserId() {
        return CUserId;
    }

    public void setCUserId(int CUserId) {
        this.CUserId = CUserId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCTime() {
        return CTime;
    }

    public void setCTime(String CTime) {
        this.CTime = CTime;
    }

    public String getRUser() {
        return RUser;
    }

    public void setRUser(String RUser) {
        this.RUser = RUser;
    }

    public int getRUserId() {
        return RUserId;
    }

    public void setRUserId(int RUserId) {
        this.RUserId = RUserId;
    }

    public String getRContent() {
        return RContent;
    }

    public void setRContent(String RContent) {
        this.RContent = RContent;
    }

    public String getRTime() {
        return RTime;
    }

    public void setRTime(String RTime) {
        this.RTime = RTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout depends only on position and must match createFromParcel type for type. The
        // order is BID, BTypeID, ExchTypeID, Title, CUser, CUserId, CTime, Content, RUser, RUserId,
        // RContent, RTime. A new field has to be inserted at the same position in both methods.
        dest.writeInt(this.BID);
        dest.writeInt(this.BTypeID);
        dest.writeInt(this.ExchTypeID);
        dest.writeString(this.Title);
        dest.writeString(this.CUser);
        dest.writeInt(this.CUserId);
        dest.writeString(this.CTime);
        dest.writeString(this.Content);
        dest.writeString(this.RUser);
        dest.writeInt(this.RUserId);
        dest.writeString(this.RContent);
        dest.writeString(this.RTime);
    }

    /**
     * Builds the record through the implicit no-arg constructor and writes the private fields
     * directly, reading ints and strings in exactly the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<MessageAskPrice> CREATOR = new Parcelable.Creator<MessageAskPrice>() {
        public MessageAskPrice createFromParcel(Parcel source) {
            MessageAskPrice model = new MessageAskPrice();
            model.BID = source.readInt();
            model.BTypeID = source.readInt();
            model.ExchTypeID = source.readInt();
            model.Title = source.readString();
            model.CUser = source.readString();
            model.CUserId = source.readInt();
            model.CTime = source.readString();
            model.Content = source.readString();
            model.RUser = source.readString();
            model.RUserId = source.readInt();
            model.RContent = source.readString();
            model.RTime = source.readString();
            return model;
        }

        // Gives Parcel a correctly typed array when it unflattens arrays of this type.
        public MessageAskPrice[] newArray(int size) {
            return new MessageAskPrice[size];
        }
    };
}
