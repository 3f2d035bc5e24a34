/*
 * Holds one score record whose ids, score and time are primitive longs and whose isCeliang flag is
 * a boxed Boolean; all nine values come in through the constructor and are read or replaced
 * through getters and setters.
 */
package com.eltefen.yztz.tznjiaoshi.db;

/**
 * 十米折返跑成绩的旧表（数字 id 和成绩），形状由 StudentShimiDao 决定；现在的十米折返跑成绩存在 TznStudentShimi。
 */
public class StudentShimi {

    /**
     * Primitive longs cannot hold null, so id and the other long fields always carry some number.
     */
    private long id;
    /**
     * As a Boolean object it can hold null as a third state besides true and false, and unboxing a
     * null into a boolean throws NullPointerException.
     */
    private Boolean isCeliang;
    private long time;
    private String name;
    private String touxiang;
    private long teacherId;
    private long schoolId;
    private long classId;
    private long chengji;

    /**
     * Parameter order follows the field declarations, which differ from TznStudent's: isCeliang
     * and time come right after id.
     */
    public StudentShimi(long id, Boolean isCeliang, long time, String name, String touxiang, long teacherId,
            long schoolId, long classId, long chengji) {
        this.id = id;
        this.isCeliang = isCeliang;
        this.time = time;
        this.name = name;
        this.touxiang = touxiang;
        this.teacherId = teacherId;
        this.schoolId = schoolId;
        this.classId = classId;
        this.chengji = chengji;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Boolean getIsCeliang() {
        return isCeliang;
    }

    public void setIsCeliang(Boolean isCeliang) {
        this.isCeliang = isCeliang;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getChengji() {
        return chengji;
    }

    public void setChengji(long chengji) {
        this.chengji = chengji;
    }
}
