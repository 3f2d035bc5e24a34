package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * Reply of 10545: the attendance history rows, month headers and day rows (dtype "d", whose
 * datename ends with the weekday "星期X").
 */
public class HomeQiadaoKQSJNetBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {

        private String dtype;
        private String signdate;
        private String datename;

        public String getDtype() {
            return dtype;
        }

        public String getSigndate() {
            return signdate;
        }

        public String getDatename() {
            return datename;
        }
    }
}
