/*
 * Pairs one report, typed as HomeBaogaoNetBean.Data so that list and detail share a shape, with
 * the list of people who viewed it.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * 工作汇报详情（messageId 7742）的返回数据：报告本身（与列表中的一份报告同形）和查看过它的人。
 */
public class HomeRibaoXQNetBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private HomeBaogaoNetBean.Data report;
        private List<Viewers> viewers;

        public HomeBaogaoNetBean.Data getReport() {
            return report;
        }

        public List<Viewers> getViewers() {
            return viewers;
        }
    }

    /** 查看过报告的人 */
    public static class Viewers {
        /**
         * Only the viewer's avatar file name is kept; nothing else about a viewer can be read from
         * this type.
         */
        private String headimg;

        public String getHeadimg() {
            return headimg;
        }
    }
}
