/*
 * Getter-only holder of the parsed personal timeline reply; age, date and report id all arrive as
 * Strings, so any arithmetic on age needs parsing first.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Dangan;

import java.util.List;

/**
 * 学生个人时间轴的返回：每条为一次测评时的年龄、测评日期和测评报告 id。
 */
public class GerenSJZNetBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String age;
        private String measuredate;
        private String measurereportid;

        public String getAge() {
            return age;
        }

        public String getMeasuredate() {
            return measuredate;
        }

        public String getMeasurereportid() {
            return measurereportid;
        }
    }
}
