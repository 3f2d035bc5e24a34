package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * 工作汇报详情（messageId 7742）的返回数据：报告本身和查看过它的人。
 */
public class HomeRibaoXQNetBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Report report;
        private List<Viewers> viewers;

        public Report getReport() {
            return report;
        }

        public List<Viewers> getViewers() {
            return viewers;
        }
    }

    public static class Report {
        private String name;
        private String createtime;
        private String parsedate;
        private String finished;
        private String summary;
        private String plan;
        private String assist;
        private String remark;
        private String headimg;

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

    /** 查看过报告的人 */
    public static class Viewers {
        private String headimg;

        public String getHeadimg() {
            return headimg;
        }
    }
}
