/*
 * Wraps one Result of eight per-item status strings under data.result, readable only through
 * getters.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

/**
 * Reply of messageId 10241: the class's status of the 8 test items, "0" = not evaluated.
 */
public class HomePingliangXmxzNetBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null when the reply has no result; callers reach it through getData().getResult(), so
         * either step may be null.
         */
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    /**
     * The statuses are eight separate fields rather than a list, so code that walks every item
     * calls getType1 through getType8 in turn, and a ninth item would need a new field and getter.
     */
    public static class Result {
        private String type1;
        private String type2;
        private String type3;
        private String type4;
        private String type5;
        private String type6;
        private String type7;
        private String type8;

        public String getType1() {
            return type1;
        }

        public String getType2() {
            return type2;
        }

        public String getType3() {
            return type3;
        }

        public String getType4() {
            return type4;
        }

        public String getType5() {
            return type5;
        }

        public String getType6() {
            return type6;
        }

        public String getType7() {
            return type7;
        }

        public String getType8() {
            return type8;
        }
    }
}
