/*
 * Holds one parsed list response whose counts are ints, with a message identifier and a list of
 * inner Data rows. Each row describes one class: its identifiers, class and teacher names, school,
 * capacity, room and several measurement-related text fields. Nothing here computes, checks or
 * converts a value; every field is read and written only through its getter and setter.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

public class HomePingliangBanjiNetBean {

    /**
     * Unlike the nested String fields, total and records are ints and read as 0 when their setters
     * have never been called.
     */
    private int total;
    private String messageId;
    private int records;
    /**
     * Null until setData is called, so callers should check it before iterating; getData hands
     * back this same list reference.
     */
    private List<Data> data;

    /**
     * Non-static inner class: each Data instance belongs to an enclosing HomePingliangBanjiNetBean
     * instance and cannot be created without one.
     */
    public class Data {
        private String classes_id;
        private String teacher_id;
        private String classes_num;
        private String classname;
        /**
         * count, maxstudent and measure_rate are kept as Strings even though their names suggest
         * numbers; any ratio or comparison, such as count against maxstudent, requires parsing
         * them first, and the bean itself does no parsing.
         */
        private String count;
        private String teachername;
        private String tznteacher_name;
        /**
         * Two teacher identities are kept side by side, teacher_id with teachername and
         * tznteacher_id with tznteacher_name; each pair has its own setters and neither is filled
         * from the other.
         */
        private String tznteacher_id;
        private String school_name;
        private String school_id;
        private String maxstudent;
        private String classroom;
        private String measure_rate;
        /**
         * reporttimelineid and measurestatus are opaque Strings that are stored and returned
         * exactly as set, with no validation anywhere in this class.
         */
        private String reporttimelineid;
        private String measurestatus;

        public String getMeasurestatus() {
            return measurestatus;
        }

        public void setMeasurestatus(String measurestatus) {
            this.measurestatus = measurestatus;
        }

        public String getReporttimelineid() {
            return reporttimelineid;
        }

        public void setReporttimelineid(String reporttimelineid) {
            this.reporttimelineid = reporttimelineid;
        }

        public String getMeasure_rate() {
            return measure_rate;
        }

        public void setMeasure_rate(String measure_rate) {
            this.measure_rate = measure_rate;
        }

        public String getSchool_id() {
            return school_id;
        }

        public void setSchool_id(String school_id) {
            this.school_id = school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public void setClasses_id(String classes_id) {
            this.classes_id = classes_id;
        }

        public String getClasses_id() {
            return classes_id;
        }

        public void setClasses_num(String classes_num) {
            this.classes_num = classes_num;
        }

        public String getClasses_num() {
            return classes_num;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getCount() {
            return count;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getClassname() {
            return classname;
        }

        public void setTeachername(String teachername) {
            this.teachername = teachername;
        }

        public String getTeachername() {
            return teachername;
        }

        public void setTznteacher_name(String tznteacher_name) {
            this.tznteacher_name = tznteacher_name;
        }

        public String getTznteacher_name() {
            return tznteacher_name;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public String getTeacher_id() {
            return teacher_id;
        }


        public void setMaxstudent(String maxstudent) {
            this.maxstudent = maxstudent;
        }

        public String getMaxstudent() {
            return maxstudent;
        }

        public void setClassroom(String classroom) {
            this.classroom = classroom;
        }

        public String getClassroom() {
            return classroom;
        }

        public void setTznteacher_id(String tznteacher_id) {
            this.tznteacher_id = tznteacher_id;
        }

        public String getTznteacher_id() {
            return tznteacher_id;
        }

    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public int getRecords() {
        return records;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

}
