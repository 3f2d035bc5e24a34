/*
 * Formats the current time and works out day differences, both with the pattern yyyy-MM-dd
 * HH:mm:ss.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间
     */
    public static String getTimeDq() {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 两个时间相差的天数，有一个无法解析时返回-1
     */
    public static long getTimeCha(String xianzai, String zhiqian) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
            long cha = format.parse(xianzai).getTime() - format.parse(zhiqian).getTime();
            // The whole-day count truncates toward zero. For example, 47 hours apart gives 1. The
            // result is negative when xianzai is earlier than zhiqian.
            return cha / (24L * 60 * 60 * 1000);
        } catch (Exception e) {
            return -1;
        }
    }
}
