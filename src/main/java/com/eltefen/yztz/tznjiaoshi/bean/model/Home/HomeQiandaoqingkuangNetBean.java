package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * Reply of 10543: one day's four sign slots (type "1" morning sign-in, "2" morning sign-out,
 * "3" afternoon sign-in, "4" afternoon sign-out).
 */
public class HomeQiandaoqingkuangNetBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {

        private String type;
        private String dictvalue;
        /** "1" when the slot is signed. */
        private String STATUS;
        private String signstatus;
        private String signtime;
        private String tznsigninid;
        /** "1"/"2" normal; "3".."8" out of range, late or early, with or without range. */
        private String signstatustype;

        public String getType() {
            return type;
        }

        public String getDictvalue() {
            return dictvalue;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public String getSignstatus() {
            return signstatus;
        }

        public String getSigntime() {
            return signtime;
        }

        public String getTznsigninid() {
            return tznsigninid;
        }

        public String getSignstatustype() {
            return signstatustype;
        }
    }
}
