package com.eltefen.yztz.tznjiaoshi.utils;

/**
 * True only for 11 digits: 1, then 3–9, then nine more digits. Null gives false.
 */
public class MatchUtils {
    /**
     * 手机号码格式
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
