package com.alsabex.frame.util;

import android.util.Log;

public class LogUtils {
    /**
     * Off by default. Set it to true to make d() write to Logcat.
     */
    public static boolean D = false;

    /**
     * 仅在D为true时输出调试日志
     * 
     * @param tag 日志标签
     * @param D_STR 日志内容
     */
    public static void d(String tag, String D_STR) {
        if (D) {
            Log.d(tag, D_STR);
        }
    }
}
