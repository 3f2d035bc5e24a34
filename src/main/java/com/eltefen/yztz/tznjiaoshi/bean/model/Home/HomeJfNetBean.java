/*
 * Models the points reply as one Data that holds a header and a history list. Data, PointHead and
 * PointHistory are inner, non-static classes, so each instance is tied to an enclosing
 * HomeJfNetBean and can't be built without one. Every value is a string with a getter only.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * Reply of messageId 9313 (points): {data: {pointHead: {...}, pointHistory: [...]}}.
 */
public class HomeJfNetBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private PointHead pointHead;
        private List<PointHistory> pointHistory;

        public PointHead getPointHead() {
            return pointHead;
        }

        public List<PointHistory> getPointHistory() {
            return pointHistory;
        }
    }

    public class PointHead {
        private String tznteacher_name;
        private String role_name;
        /**
         * These counts arrive as strings, so any sum or comparison needs the caller to parse them
         * and to handle null or non-numeric text.
         */
        private String points;
        private String today_point;
        private String used_point;
        private String img;

        /**
         * Returns tznteacher_name; callers must use this getter's own spelling, which differs from
         * the field's.
         */
        public String getTznteacer_name() {
            return tznteacher_name;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getPoints() {
            return points;
        }

        public String getToday_point() {
            return today_point;
        }

        public String getUsed_point() {
            return used_point;
        }

        public String getImg() {
            return img;
        }
    }

    public class PointHistory {
        private String datetime;
        private String change;
        private String action;

        public String getDatetime() {
            return datetime;
        }

        public String getChange() {
            return change;
        }

        public String getAction() {
            return action;
        }
    }
}
