/*
 * Adds a whole-number SurDays count and a selection flag to the fields inherited from SupplyBase.
 */
package com.ralderio.seller.entity;

/**
 * 已上架商品
 *
 */
public class SupplySoldUp extends SupplyBase {

    private int SurDays;

    /**
     * Starts false; only setIsSelected changes it.
     */
    private boolean isSelected;

    public int getSurDays() {
        return SurDays;
    }

    public void setSurDays(int surDays) {
        SurDays = surDays;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
