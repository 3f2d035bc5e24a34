/*
 * Sorts BaseStudent objects by fanhuiName() under a Chinese-locale Collator, and falls back to
 * fanhuiChengji() only when two names compare equal.
 */
package com.eltefen.yztz.tznjiaoshi.sort;

import com.eltefen.yztz.tznjiaoshi.db.BaseStudent;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 排序
 */
public class XueshengXuanzeSort implements Comparator<Object> {

    @Override
    public int compare(Object object1,Object object2) {// 实现接口中的方法
        BaseStudent p1 = (BaseStudent) object1; // 强制转换
        BaseStudent p2 = (BaseStudent) object2;
        int flag = 0;
        Collator ca = Collator.getInstance(Locale.CHINA);
        if (ca.compare(p1.fanhuiName(), p2.fanhuiName()) < 0) {
            flag = -1;
        } else if (ca.compare(p1.fanhuiName(), p2.fanhuiName()) > 0) {
            flag = 1;
        } else if (ca.compare(p1.fanhuiChengji(), p2.fanhuiChengji()) < 0) {
            flag = -1;
        } else if (ca.compare(p1.fanhuiChengji(), p2.fanhuiChengji()) > 0) {
            flag = 1;
        } else {
            flag = 0;
        }
        return flag;
    }
}
