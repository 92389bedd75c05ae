/*
 * Status part shared by the reply classes. Subclasses such as AreaDataSC add their Data, and
 * callers check getErrorCode before reading it, as MessageManageActivity does.
 */
package com.ralderio.seller.entity;

/**
 * 接口返回的公共部分
 */
public class ResponseData {
    /**
     * 错误码, 0 成功, 5 需要登录
     */
    private int ErrorCode;

    /**
     * 错误信息
     */
    private String ErrorMessage;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }
}
