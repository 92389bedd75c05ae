/*
 * Adds a last-edit time string and a selection flag to the fields inherited from SupplyBase.
 */
package com.ralderio.seller.entity;

/**
 * 待审核商品
 */
public class SupplyAuditing extends SupplyBase {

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
