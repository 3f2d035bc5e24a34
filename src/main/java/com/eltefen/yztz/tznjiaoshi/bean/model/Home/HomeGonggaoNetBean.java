/*
 * Holds one parsed list response in memory: top-level counts and a message identifier kept as
 * Strings, plus a list of inner Data entries. Each entry carries text fields for a single item,
 * such as title, time, view count, content and image. No method does more than store or return a
 * field, so whatever fills the bean sets each value through its setter, and readers get the same
 * values back.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

public class HomeGonggaoNetBean {

    /**
     * Both counts are Strings here, unlike the int counts in HomePingliangBanjiNetBean, so callers
     * must parse them before doing any arithmetic or comparison.
     */
    private String total;
    private String records;
    private String messageId;
    /**
     * Null until setData is called; getData returns this same list reference, so changes made to
     * it by a caller are visible through the bean.
     */
    private List<Data> data;

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal() {
        return total;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    public void setRecords(String records) {
        this.records = records;
    }

    public String getRecords() {
        return records;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }


    /**
     * Non-static inner class, so each Data instance is tied to an enclosing HomeGonggaoNetBean
     * instance and cannot be created with a bare new Data() from outside one.
     */
    public class Data {

        private String time;
        private String viewcount;
        private String title;
        private String receiver;
        /**
         * The uppercase field name is matched exactly by setSTATUS and getSTATUS, so a rename has
         * to change the field and both accessors together.
         */
        private String STATUS;
        private String dealer_name;
        private String announcement_id;
        private String headimg;
        private String subheading;
        private String content;

        public String getSubheading() {
            return subheading;
        }

        public void setSubheading(String subheading) {
            this.subheading = subheading;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setAnnouncement_id(String announcement_id) {
            this.announcement_id = announcement_id;
        }

        public String getAnnouncement_id() {
            return announcement_id;
        }

        public void setDealer_name(String dealer_name) {
            this.dealer_name = dealer_name;
        }

        public String getDealer_name() {
            return dealer_name;
        }

        public void setViewcount(String viewcount) {
            this.viewcount = viewcount;
        }

        public String getViewcount() {
            return viewcount;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
