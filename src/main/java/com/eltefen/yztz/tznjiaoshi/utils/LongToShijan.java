/*
 * Formats a duration in milliseconds as minutes:seconds.hundredths, with two digits in each field.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

/**
 * 把计时成绩（毫秒）写成 分:秒.百分秒，与计时器的显示相同，如 145450 => 02:25.45。
 */
public class LongToShijan {

    public static String getFormatTime(long time) {
        // Tracing 145450: the milliseconds are 450, which gives "45". The seconds are 145 % 60 =
        // 25. The minutes are 2.
        long millisecond = (time % 1000);
        long second = (time / 1000) % 60;
        long minute = (time / 1000) / 60;
        // 舍去最后一位毫秒数
        String strMillisecond = millisecond / 10 + "";
        if (strMillisecond.length() < 2) {
            // Hundredths below 10 get a leading zero, so 5 ms becomes "00".
            strMillisecond = "0" + millisecond / 10;
        }
        // 秒
        String strSecond = ("00" + second).substring(("00" + second).length() - 2);
        // 分
        String strMinute = ("00" + minute).substring(("00" + minute).length() - 2);
        return strMinute + ":" + strSecond + "." + strMillisecond;
    }
}
