/*
 * Holds the list of reports read from one reply and exposes each report's text fields through
 * getters only. Nothing in these classes assigns a field, so every value stays null until
 * something outside fills it. HomeRibaoXQNetBean reuses the nested Data as the type of its single
 * report.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * 工作汇报列表（messageId 7740 与 7744）的返回数据，每个 Data 是一份报告。
 */
public class HomeBaogaoNetBean {

    /**
     * getData returns this list itself, not a copy, so a change one caller makes is seen by every
     * other holder; each element is one report.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String reportid;
        private String name;
        private String createtime;
        private String parsedate;
        private String finished;
        private String summary;
        private String plan;
        private String assist;
        private String remark;
        private String headimg;

        public String getReportid() {
            return reportid;
        }

        public String getName() {
            return name;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getParsedate() {
            return parsedate;
        }

        public String getFinished() {
            return finished;
        }

        public String getSummary() {
            return summary;
        }

        public String getPlan() {
            return plan;
        }

        public String getAssist() {
            return assist;
        }

        public String getRemark() {
            return remark;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
