/*
 * Extends GoodsBase with a last-edit time kept as a string and an isSelected flag that stays false
 * until setIsSelected is called.
 */
package com.ralderio.seller.entity;

public class GoodsWaitSoldUp extends GoodsBase {
    private String LastEditTime;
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
