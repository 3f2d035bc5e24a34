/*
 * Wraps a list of school rows, one Data per school, each a set of strings exposed by getters.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * 园所列表的返回：每个园所的 id、名称、地址、头像文件名、本次测评率和学期。
 */
public class HomePingliangYuansuoNetBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String school_id;
        private String name;
        private String address;
        private String headimg;
        /**
         * The rate is a string, and nothing here parses it or fixes its scale, so callers must
         * treat it as text or parse it themselves.
         */
        private String measure_rate;
        private String term;

        public String getSchool_id() {
            return school_id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getMeasure_rate() {
            return measure_rate;
        }

        public String getTerm() {
            return term;
        }
    }
}
