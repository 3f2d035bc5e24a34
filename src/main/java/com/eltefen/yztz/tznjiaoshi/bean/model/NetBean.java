/*
 * Both fields are strings with getters only, so status must be compared as text such as "-1", not
 * as a number.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model;

/**
 * 所有返回的外层：status "-1" 登录过期，"0" 失败（errorMsg），其它成功
 */
public class NetBean {
    private String status;
    private String errorMsg;

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
