/*
 * Adds to GoodsBase an int LeftTime and an isSelected flag, which defaults to false and is only
 * stored.
 */
package com.ralderio.seller.entity;

public class GoodsOnSelling extends GoodsBase {
	
	private int LeftTime;
	private boolean isSelected;
	
	public int getLeftTime() {
		return LeftTime;
	}
	public void setLeftTime(int leftTime) {
		LeftTime = leftTime;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
}
