/*
 * Carries five values, DCID, TopicId, ImgSrc, Title and Remarks, with plain accessors and no JSON
 * annotations. It is flattened to a Parcel as two ints followed by three strings, and CREATOR
 * rebuilds it in that same order.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页广告
 */
public class HomeAd implements Parcelable {
    private int DCID;
    private int TopicId;
    private String ImgSrc; // 图片源
    private String Title;  // 专区标题
    private String Remarks;

    public int getDCID() {
        return DCID;
    }

    public void setDCID(int DCID) {
        this.DCID = DCID;
    }

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int topicId) {
        TopicId = topicId;
    }

    public String getImgSrc() {
        return ImgSrc;
    }

    public void setImgSrc(String imgSrc) {
        ImgSrc = imgSrc;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is DCID, TopicId, ImgSrc, Title, Remarks, and createFromParcel reads the same
        // sequence, so a new field must be added at the same position in both.
        dest.writeInt(DCID);
        dest.writeInt(TopicId);
        dest.writeString(ImgSrc);
        dest.writeString(Title);
        dest.writeString(Remarks);
    }

    public static final Creator<HomeAd> CREATOR = new Creator<HomeAd>() {
        @Override
        public HomeAd createFromParcel(Parcel source) {
            // Relies on the implicit no-arg constructor, which disappears if any other constructor
            // is declared, and then fills the private fields directly.
            HomeAd model = new HomeAd();
            model.DCID = source.readInt();
            model.TopicId = source.readInt();
            model.ImgSrc = source.readString();
            model.Title = source.readString();
            model.Remarks = source.readString();
            return model;
        }

        public HomeAd[] newArray(int size) {
            return new HomeAd[size];
        }
    };

}
