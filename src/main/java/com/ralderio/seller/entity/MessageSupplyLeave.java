/*
 * Plain holder for one message record with eleven fields: ExchangeID, TypeId, CTime, MName, MSpec,
 * Unit, Amount, AreaFrom, ContactPhone, ContactName and MessageContent. It implements no
 * Parcelable and has no JSON annotations, so it carries only getters and setters.
 */
package com.ralderio.seller.entity;

/**
 * 供应，求购 留言
 */
public class MessageSupplyLeave {
    private int ExchangeID;
    private int TypeId;
    private String CTime;
    private String MName;
    private String MSpec;
    /**
     * Unit is a name string, unlike the numeric unit IDs in GoodsSkuLogisticConvert, and Amount is
     * an int, so fractional quantities cannot be stored.
     */
    private String Unit;
    private int Amount;
    private String AreaFrom;
    /**
     * The contact fields are free strings with no format checks, and they stay null until set.
     */
    private String ContactPhone;
    private String ContactName;
    private String MessageContent;


    public int getExchangeID() {
        return ExchangeID;
    }

    public void setExchangeID(int exchangeID) {
        ExchangeID = exchangeID;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public String getMName() {
        return MName;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public void setMName(String MName) {
        this.MName = MName;
    }

    public String getMSpec() {
        return MSpec;
    }

    public void setMSpec(String MSpec) {
        this.MSpec = MSpec;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public String getAreaFrom() {
        return AreaFrom;
    }

    public void setAreaFrom(String areaFrom) {
        AreaFrom = areaFrom;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    public String getCTime() {
        return CTime;
    }

    public void setCTime(String CTime) {
        this.CTime = CTime;
    }
}
