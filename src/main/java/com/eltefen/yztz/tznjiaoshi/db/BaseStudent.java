/*
 * Contract for objects that report a student's name and grade as text.
 */
package com.eltefen.yztz.tznjiaoshi.db;

public interface BaseStudent {
    String fanhuiName();//返回学生姓名

    String fanhuiChengji();//返回学生成绩
}
