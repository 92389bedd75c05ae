/*
 * Reads and writes single values in one private preferences file named by PREFERENCE_NAME; every
 * call looks the file up again through the passed Context.
 */
package com.alsabex.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有键值都保存在同一个配置文件中，clear会一并清除
 */
public class SharedPreferencesUtils {

    private static final String PREFERENCE_NAME = "ralderio_seller";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread; its success flag is dropped.
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * 没有保存时返回""
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        // defaultValue is returned only when the key is absent; a key stored with another type
        // makes getString throw ClassCastException.
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }

    public static void clear(Context context) {
        // Uses commit like the setters, so the file is already empty on disk when this returns.
        getPreferences(context).edit().clear().commit();
    }
}
