package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * Reply of 10541: the reason stored with one sign (address, written reason, comma-separated image
 * names).
 */
public class HomeQdDrxqLyNetBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {

        private String signaddr;
        private String reason;
        private String addressimg;

        public String getSignaddr() {
            return signaddr;
        }

        public String getReason() {
            return reason;
        }

        public String getAddressimg() {
            return addressimg;
        }
    }
}
