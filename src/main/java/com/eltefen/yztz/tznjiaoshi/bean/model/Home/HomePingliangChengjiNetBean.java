package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * Reply of messageId 10242: every child's result of one test item.
 */
public class HomePingliangChengjiNetBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ChengjiNetBean> result;

        public List<ChengjiNetBean> getResult() {
            return result;
        }
    }
}
