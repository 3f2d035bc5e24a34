/*
 * Getter-only holder of the login reply. The teacher's profile sits in the single data object, and
 * every profile field, ids included, is a String.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model;

/**
 * 登录返回的教师资料
 */
public class DengluNetBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * A static nested class, so it can be created without an enclosing DengluNetBean instance.
     */
    public static class Data {
        private String dealer_id;
        private String email;
        private String dealer_name;
        private String address;
        private String img;
        private String job_num;
        private String tznteacher_name;
        private String phone;
        private String sex;
        private String tznteacher_id;
        private String user_id;

        public String getDealer_id() {
            return dealer_id;
        }

        public String getEmail() {
            return email;
        }

        public String getDealer_name() {
            return dealer_name;
        }

        public String getAddress() {
            return address;
        }

        public String getImg() {
            return img;
        }

        public String getJob_num() {
            return job_num;
        }

        public String getTznteacher_name() {
            return tznteacher_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getSex() {
            return sex;
        }

        public String getTznteacher_id() {
            return tznteacher_id;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
