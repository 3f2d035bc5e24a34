/*
 * Holds six strings for one child: id, name, touxiang and the teacher, school and class ids, set
 * by the constructor and reached through getters and setters. TznStudentChengji extends it, so
 * every score row begins with these six values, in this order, both in its constructor and in its
 * Parcel.
 */
package com.eltefen.yztz.tznjiaoshi.db;

/**
 * 班级花名册的一行：开始评量时从服务器取得的班里一个孩子，八个项目的成绩表从这里建行。
 */
public class TznStudent {

    private String id;
    private String name;
    private String touxiang;
    private String teacherId;
    private String schoolId;
    private String classId;

    /**
     * Parameter order matches the field order, and TznStudentChengji passes its first six
     * arguments straight through.
     */
    public TznStudent(String id, String name, String touxiang, String teacherId, String schoolId, String classId) {
        this.id = id;
        this.name = name;
        this.touxiang = touxiang;
        this.teacherId = teacherId;
        this.schoolId = schoolId;
        this.classId = classId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
