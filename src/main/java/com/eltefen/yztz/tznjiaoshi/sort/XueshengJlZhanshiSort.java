/*
 * Sorts BaseStudent objects by score from highest to lowest, parsing each fanhuiChengji() string
 * as a double, and breaks ties by comparing fanhuiName() with a Chinese-locale Collator.
 */
package com.eltefen.yztz.tznjiaoshi.sort;

import com.eltefen.yztz.tznjiaoshi.db.BaseStudent;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 排序
 */
public class XueshengJlZhanshiSort implements Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {// 实现接口中的方法
        BaseStudent p1 = (BaseStudent) object1; // 强制转换
        BaseStudent p2 = (BaseStudent) object2;
        int flag = 0;
        Collator ca = Collator.getInstance(Locale.CHINA);
        // Each score string must parse as a number; a null or non-numeric value throws here
        // instead of sorting.
        double m = Double.parseDouble(p1.fanhuiChengji());
        double n = Double.parseDouble(p2.fanhuiChengji());
        // A larger second score returns 1, so with scores 80 and 95 the 95 student comes first.
        if (n > m) {
            // 降序
            flag = 1;
        } else if (m > n) {
            flag = -1;
        } else {// 到这个条件说明无前面两个大小关系
            if (ca.compare(p1.fanhuiName(), p2.fanhuiName()) < 0) {
                flag = -1;
            } else if (ca.compare(p1.fanhuiName(), p2.fanhuiName()) > 0) {
                flag = 1;
            } else {
                flag = 0;
            }
        }
        return flag;
    }
}
