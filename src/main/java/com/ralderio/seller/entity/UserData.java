package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息
 */
public class UserData implements Parcelable {
    /**
     * 个人姓名
     */
    private String PerName;

    /**
     * 性别
     */
    private int Sex;

    /**
     * 角色ID
     */
    private int HeadID;

    /**
     * 角色名称
     */
    private String RoleName;

    /**
     * 传真
     */
    private String Fax;

    /**
     * 联系地址名称。
     */
    private String Address;

    /**
     * 联系地址id。
     */
    private int AddressID;
    /**
     * 联系地址省市区。
     */
    private String PCAddress;

    /**
     * 邮箱。
     */
    private String Email;

    /**电话*/
    private String Tel;

    /**短消息手机号*/
    private String SMSMobile;

    /**
     * 身份证姓名
     */
    private String IDCardName;

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 12 fields in a fixed order. The CREATOR reads them back through the setters in
     * exactly this order and with the same int and string types, so the two lists must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PerName);
        dest.writeInt(this.Sex);
        dest.writeInt(this.HeadID);
        dest.writeString(this.RoleName);
        dest.writeString(this.Fax);
        dest.writeString(this.Address);
        dest.writeInt(this.AddressID);
        dest.writeString(this.PCAddress);
        dest.writeString(this.Email);
        dest.writeString(this.Tel);
        dest.writeString(this.SMSMobile);
        dest.writeString(this.IDCardName);
    }

    /**
     * Must stay public static final and named CREATOR so Android can find it. It builds through
     * the implicit no-arg constructor, which exists only while no other constructor is declared.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            // Each setter call consumes the next value in the Parcel. Reordering these lines
            // assigns values to the wrong fields. Swapping an int read with a string read also
            // misaligns everything after it.
            UserData p = new UserData();
            p.setPerName(source.readString());
            p.setSex(source.readInt());
            p.setHeadID(source.readInt());
            p.setRoleName(source.readString());
            p.setFax(source.readString());
            p.setAddress(source.readString());
            p.setAddressID(source.readInt());
            p.setPCAddress(source.readString());
            p.setEmail(source.readString());
            p.setTel(source.readString());
            p.setSMSMobile(source.readString());
            // IDCardName is last on both sides. New fields go after it on both sides as well.
            p.setIDCardName(source.readString());
            return p;
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    /**
     * @return the perName
     */
    public String getPerName() {
        return PerName;
    }

    /**
     * @param perName the perName to set
     */
    public void setPerName(String perName) {
        PerName = perName;
    }

    /**
     * @return the sex
     */
    public int getSex() {
        return Sex;
    }

    /**
     * @param sex the sex to set
     */
    public void setSex(int sex) {
        Sex = sex;
    }

    /**
     * @return the headID
     */
    public int getHeadID() {
        return HeadID;
    }

    /**
     * @param headID the headID to set
     */
    public void setHeadID(int headID) {
        HeadID = headID;
    }

    /**
     * @return the roleName
     */
    public String getRoleName() {
        return RoleName;
    }

    /**
     * @param roleName the roleName to set
     */
    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    /**
     * @return the fax
     */
    public String getFax() {
        return Fax;
    }

    /**
     * @param fax the fax to set
     */
    public void setFax(String fax) {
        Fax = fax;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return Address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        Address = address;
    }

    /**
     * @return the addressID
     */
    public int getAddressID() {
        return AddressID;
    }

    /**
     * @param addressID the addressID to set
     */
    public void setAddressID(int addressID) {
        AddressID = addressID;
    }
    /**
     * @return the PCAddress
     */
    public String getPCAddress() {
        return PCAddress;
    }
    /**
     * @param PCAddress the PCAddress to set
     */
    public void setPCAddress(String PCAddress) {
        this.PCAddress = PCAddress;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return Email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        Email = email;
    }

    /**
     * @return the tel
     */
    public String getTel() {
        return Tel;
    }

    /**
     * @param tel the tel to set
     */
    public void setTel(String tel) {
        Tel = tel;
    }

    /**
     * @return the SMSMobile
     */
    public String getSMSMobile() {
        return SMSMobile;
    }

    /**
     * @param SMSMobile the SMSMobile to set
     */
    public void setSMSMobile(String SMSMobile) {
        this.SMSMobile = SMSMobile;
    }

    /**
     * @return the IDCardName
     */
    public String getIDCardName() {
        return IDCardName;
    }

    /**
     * @param IDCardName the IDCardName to set
     */
    public void setIDCardName(String IDCardName) {
        this.IDCardName = IDCardName;
    }
}
