/*
 * Groups three lists from one reply under data, all typed as RibaoFSRBean, so code that handles
 * that one element type can walk any of them.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * 通讯录/部门选择（messageId 10641）的返回数据：常用联系人、本部门的人员和下级部门。
 */
public class RiBaoBumenxuanzeNetBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RibaoFSRBean> top_contacts;
        private List<RibaoFSRBean> tznteacher;
        private List<RibaoFSRBean> organ;

        public List<RibaoFSRBean> getTop_contacts() {
            return top_contacts;
        }

        public List<RibaoFSRBean> getTznteacher() {
            return tznteacher;
        }

        public List<RibaoFSRBean> getOrgan() {
            return organ;
        }
    }
}
