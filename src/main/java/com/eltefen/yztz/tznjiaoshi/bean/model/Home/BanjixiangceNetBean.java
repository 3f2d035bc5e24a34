/*
 * Holds one parsed page of album posts. Each post carries its image names, text, tag, role, like
 * and comment counts and time, all as Strings.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * Reply of the class album list (messageId 5342): one page of posts.
 */
public class BanjixiangceNetBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * A non-static inner class, so code outside needs an enclosing BanjixiangceNetBean instance to
     * create one.
     */
    public class Data {
        private String album_id;
        /** comma-separated image names as returned by the upload */
        private String url;
        private String content;
        private String tag_name;
        private String role_name;
        /** like count */
        private String zan;
        /** comment count */
        private String count;
        /** "0" = not liked by this user */
        private String zan_status;
        private String time;

        public String getAlbum_id() {
            return album_id;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        public String getTag_name() {
            return tag_name;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getZan() {
            return zan;
        }

        /**
         * zan and zan_status are the only fields with setters, so a loaded post's like state can
         * be changed in place. Because zan is text, changing the count means parsing it and
         * writing it back as a String.
         */
        public void setZan(String zan) {
            this.zan = zan;
        }

        public String getCount() {
            return count;
        }

        public String getZan_status() {
            return zan_status;
        }

        public void setZan_status(String zan_status) {
            this.zan_status = zan_status;
        }

        public String getTime() {
            return time;
        }
    }
}
