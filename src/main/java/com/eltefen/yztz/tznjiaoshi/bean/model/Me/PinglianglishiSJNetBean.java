/*
 * Reads data.result as a list of dates, one Result for each day that has a report.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Me;

import java.util.List;

/**
 * 评量历史：一年里有评量报告的日期（report_date，yyyy-MM-dd）
 */
public class PinglianglishiSJNetBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Result> result;

        public List<Result> getResult() {
            return result;
        }
    }

    public static class Result {
        /**
         * Kept as text; in yyyy-MM-dd form, plain string order matches date order.
         */
        private String report_date;

        public String getReport_date() {
            return report_date;
        }
    }
}
