/*
 * Getter-only holder of the parsed reply. Each entry keeps the value sent back separate from the
 * text shown, so the shown name can differ from the date sent.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * 报告日期列表（messageId 7741）的返回数据，每个 Data 是有报告的一天（或一周、一月）。
 */
public class BaogaoLBNetBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /** 报告日期，作为 7744 的 report_date */
        private String report_date;
        /** 列表上显示的名称 */
        private String datename;

        public String getReport_date() {
            return report_date;
        }

        public String getDatename() {
            return datename;
        }
    }
}
