package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import com.eltefen.yztz.tznjiaoshi.utils.JsonUils;

/**
 * Reply of messageId 10211 (one item's scores submitted): whether the class's evaluation is now
 * complete, and the kindergarten's report data.
 */
public class DanxiangchengjiTJNetBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The data object of a reply text, or null when the text holds no "data" or does not parse
     * into a reply with a data object.
     */
    public static Data dataOf(String reply) {
        if (!reply.contains("data")) {
            return null;
        }
        try {
            DanxiangchengjiTJNetBean bean = (DanxiangchengjiTJNetBean) JsonUils.strToClassObj(reply, DanxiangchengjiTJNetBean.class);
            return bean == null ? null : bean.getData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class Data {
        private String isCompleted;
        private String school_id;
        private String school_name;
        private String term;
        private String headimg;
        private String measure_rate;
        private String mrtl_id;

        public String getIsCompleted() {
            return isCompleted;
        }

        public String getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getTerm() {
            return term;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getMeasure_rate() {
            return measure_rate;
        }

        public String getMrtl_id() {
            return mrtl_id;
        }
    }
}
