/*
 * Wraps a list of student rows, one Data per child, with string fields read only through getters.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import java.util.List;

/**
 * 班级学生列表的返回：每个孩子的 id、姓名、头像文件名、班级 id 和名称、年龄，以及班级的评量状态。
 */
public class HomePingliangXueshengNetBean {

    /**
     * Null until filled; one element per child.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String student_id;
        private String student_name;
        private String headimg;
        private String classes_id;
        private String classes_name;
        /**
         * Age is text, so ordering or arithmetic on it needs parsing first.
         */
        private String age;
        /**
         * The class's measuring status is repeated on each child's row rather than given once for
         * the whole list.
         */
        private String measurestatus;

        public String getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getClasses_id() {
            return classes_id;
        }

        public String getClasses_name() {
            return classes_name;
        }

        public String getAge() {
            return age;
        }

        public String getMeasurestatus() {
            return measurestatus;
        }
    }
}
