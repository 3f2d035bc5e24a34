/*
 * Parsed version-check reply. The version entries come as a list under data, and every entry field
 * is a String except the integer isemergency, so code is text rather than a number.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model;

import java.util.List;

/**
 * 版本检查返回
 */
public class BanbenBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String code;//版本号
        private String content;//更新内容，%分行
        private String downloadurl;
        private int isemergency;//1 强制更新

        public String getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public int getIsemergency() {
            return isemergency;
        }
    }
}
