/*
 * Getter-only holder of the parsed timeline reply; every field of an entry is a String, including
 * the id and the date.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Dangan;

import java.util.List;

/**
 * 报告历史（时间轴）的返回：每条为一期报告的显示名称、班级报告 id、日期和学期。
 */
public class BanjiSJZNetBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String mrtl_id;
        private String datename;
        private String createdate;
        private String term;

        public String getMrtl_id() {
            return mrtl_id;
        }

        public String getDatename() {
            return datename;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getTerm() {
            return term;
        }
    }
}
