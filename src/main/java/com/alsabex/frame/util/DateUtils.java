/*
 * Formats the current time and turns a count of seconds into a Chinese day, hour, minute and
 * second phrase.
 */
package com.alsabex.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 当前时间按pattern格式化，如"yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDate(String pattern) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 秒数转为"1天2小时3分4秒"，前面为0的单位省略，如3590秒为"59分50秒"
     */
    public static String getTimeDescriptionDHMS(long seconds) {
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        // Once a larger unit is written, every smaller one follows even when zero: 3600 gives
        // "1小时0分0秒". Seconds are always written, so 0 gives "0秒".
        if (sb.length() > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (sb.length() > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        return sb.append(seconds % 60).append("秒").toString();
    }
}
