/*
 * Gives today's date and weekday as Chinese text, using the device's clock and default time zone.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 当前日期的中文写法。
 */
public class DateUtils {

    /** 今天的日期，如 "2021年03月08日"。 */
    public static String getDateDangqianZhongwen() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    }

    /** 今天是星期几，如 "星期一"。 */
    public static String getDangqianWeekOfDate() {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 indexes this
        // Sunday-first array.
        return weekDays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
