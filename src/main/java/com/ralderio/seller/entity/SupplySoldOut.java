/*
 * Same shape as SupplyAuditing: a last-edit time string and a selection flag on top of the fields
 * from SupplyBase.
 */
package com.ralderio.seller.entity;

/**
 * 已下架商品
 *
 */
public class SupplySoldOut extends SupplyBase {

    /**
     * 最后修改时间
     */
    private String LastEditTime;

    /**
     * Starts false; only setIsSelected changes it.
     */
    private boolean isSelected;

    public String getLastEditTime() {
        return LastEditTime;
    }

    public void setLastEditTime(String lastEditTime) {
        LastEditTime = lastEditTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
