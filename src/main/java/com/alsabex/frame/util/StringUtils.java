/*
 * Null-tolerant string tests and fixed-precision number formatting; the pattern checks return
 * false for null instead of throwing.
 */
package com.alsabex.frame.util;

import java.util.Locale;

/**
 * 字符串相关工具类
 */
public class StringUtils {

    /**
     * 是否为null或只含空白字符
     */
    public static boolean isBlank(String str) {
        // trim only strips characters up to U+0020, so a string of full-width spaces (U+3000) is
        // not blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为null或长度为0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 两个字符串是否相等，null与null相等
     */
    public static boolean isEquals(String actual, String expected) {
        return actual == null ? expected == null : actual.equals(expected);
    }

    /**
     * 是否只含数字
     */
    public static boolean isNumber(String str) {
        // ASCII digits only: no sign, decimal point or spaces, while leading zeros such as "007"
        // pass.
        return !isEmpty(str) && str.matches("[0-9]+");
    }

    /**
     * 是否为手机号码(1开头的11位数字)
     */
    public static boolean isMobileNo(String str) {
        return str != null && str.matches("1[0-9]{10}");
    }

    /**
     * 是否为邮箱地址
     */
    public static boolean isEmail(String str) {
        return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 保留两位小数，如 1.5 为 "1.50"
     */
    public static String formatTwoDecimal(double value) {
        // Locale.US fixes the decimal separator to a dot whatever the device locale.
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * 保留三位小数，如 1.5 为 "1.500"
     */
    public static String formatThreeDecimal(double value) {
        return String.format(Locale.US, "%.3f", value);
    }
}
