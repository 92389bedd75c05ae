/*
 * Holds the login result: token, phone number, name, seller ID, a long flag value and a
 * main-account ID string. It implements Serializable, and every field is a String or a primitive,
 * so the whole object can go through Java serialization as is.
 */
package com.ralderio.seller.entity;

import java.io.Serializable;

/**
 * 用户登录
 */
public class UserLoginData implements Serializable {

    /**
     * 用户令牌信息
     */
    private String Token;

    /**
     * 手机号
     */
    private String PhoneNumber;

    /**
     * 用户名
     */
    private String PerName;

    /**
     * 卖家ID
     */
    private int PerId;

    /**
     * 交易模块Flag标记
     */
    private long MFlag;

    /**
     * 主账号IMID
     */
    private String IMUID;

    /**
     * Returned as stored, which is null before it is set.
     */
    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getPerName() {
        return PerName;
    }

    public void setPerName(String perName) {
        PerName = perName;
    }

    public int getPerId() {
        return PerId;
    }

    public void setPerId(int perId) {
        PerId = perId;
    }

    /**
     * @return the MFlag
     */
    public long getMFlag() {
        // MFlag is a long, so values beyond the int range are kept without truncation.
        return MFlag;
    }

    /**
     * @param MFlag the MFlag to set
     */
    public void setMFlag(long MFlag) {
        this.MFlag = MFlag;
    }

    public String getIMUID() {
        return IMUID;
    }

    public void setIMUID(String IMUID) {
        this.IMUID = IMUID;
    }
}
