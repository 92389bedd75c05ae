/*
 * Holds the fields shared by goods list entries: product id, SKU identifier, title, image address,
 * price and unit name, each with a plain getter and setter. List-specific classes such as
 * GoodsAuditing extend it. The fields are protected so that subclasses can use them directly.
 */
package com.ralderio.seller.entity;

/**
 * 商品列表的公共字段
 */
public class GoodsBase {
    /**
     * 商品ID
     */
    protected int ProductId;
    /**
     * SKU标识
     */
    protected String SkuGuid;
    /**
     * 标题
     */
    protected String Title;
    /**
     * 图片地址
     */
    protected String ImageUrl;
    /**
     * 价格
     */
    protected double Price;
    /**
     * 单位
     */
    protected String UnitName;

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getSkuGuid() {
        return SkuGuid;
    }

    public void setSkuGuid(String skuGuid) {
        SkuGuid = skuGuid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * Price is a double, so rounding and formatting for display are left to the code that shows
     * it.
     */
    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }
}
