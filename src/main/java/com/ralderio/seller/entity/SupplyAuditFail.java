/*
 * Extends SupplyBase with the audit time and the failure reason, both kept as plain strings, plus
 * a selection flag.
 */
package com.ralderio.seller.entity;

/**
 * 已审核未通过商品
 */
public class SupplyAuditFail extends SupplyBase {

    /**
     *  审核时间
     */
    private String AuditTime;

    /**
     * 未通过原因
     */
    private String AuditFailedReason;

    /**
     * Starts false for each new object and is changed only through setIsSelected; no other field
     * reads it.
     */
    private boolean isSelected;

    public String getAuditTime() {
        return AuditTime;
    }

    public void setAuditTime(String auditTime) {
        AuditTime = auditTime;
    }

    public String getAuditFailedReason() {
        return AuditFailedReason;
    }

    public void setAuditFailedReason(String auditFailedReason) {
        AuditFailedReason = auditFailedReason;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
