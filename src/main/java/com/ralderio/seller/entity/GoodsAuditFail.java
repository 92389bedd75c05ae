/*
 * Adds to GoodsBase whether an item can be edited, the failure reason text and last edit time,
 * plus an isSelected flag that this class only stores.
 */
package com.ralderio.seller.entity;

public class GoodsAuditFail extends GoodsBase {
	
	private boolean CanEdit;
	private String AuditFailedReason;
	private String LastEditTime;
	/**
	 * Defaults to false until setIsSelected is called.
	 */
	private boolean isSelected;
	
	public boolean isCanEdit() {
		return CanEdit;
	}
	public void setCanEdit(boolean canEdit) {
		CanEdit = canEdit;
	}
	public String getAuditFailedReason() {
		return AuditFailedReason;
	}
	public void setAuditFailedReason(String auditFailedReason) {
		AuditFailedReason = auditFailedReason;
	}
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
