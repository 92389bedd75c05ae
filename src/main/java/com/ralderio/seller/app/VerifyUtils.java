/*
 * Static helpers for checking the format of account and password strings.
 */
package com.ralderio.seller.app;

/**
 * 校验工具类
 */
public class VerifyUtils {

    public static boolean isAccountFormat(String account){
        return false;
    }

    public static boolean isPasswordFormat(String password) {
        return false;
    }
}
