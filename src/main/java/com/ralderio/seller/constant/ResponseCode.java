/*
 * Integer result codes: 0 means success; the others cover server error, login lost, public key
 * lost and a wrong verification code.
 */
package com.ralderio.seller.constant;

/**
 * 这个类放返回的错误码
 */
public class ResponseCode {
    public static final int SUCCESS = 0 ;
    public static final int SERVER_ERROR = 1;
    public static final int LOGIN_LOSE = 5;
    public static final int PUBLIC_KEY_LOSE = 246;
    public static final int VERIFY_CODE_ERROR = 103;
}
