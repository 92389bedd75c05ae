/*
 * Holds the fields shared by the supply entries that extend it: an ID, image URL, price text and
 * title, all protected so subclasses can read them directly.
 */
package com.ralderio.seller.entity;

public class SupplyBase {
    /**
     *  供销ID
     */
    protected int ExchID;
    /**
     * 图片地址
     */
    protected String ImageUrl;

    /**
     * 价格 价格是字符串,比如:222-456
     */
    protected String SPrice;

    /**
     * 标题
     */
    protected String Title;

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

    /**
     * SPrice is stored exactly as given; a range is never split or parsed into numbers here.
     */
    public String getSPrice() {
        return SPrice;
    }

    public void setSPrice(String SPrice) {
        this.SPrice = SPrice;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
