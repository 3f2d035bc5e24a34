package com.eltefen.yztz.tznjiaoshi.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 八个测评项目成绩表共有的一行：班里一个孩子的一项成绩。chengji 为成绩（"0" 为未评量，计时项目为毫秒数），
 * time 为未评量的理由（"" 为无），isCeping 为 "1" 已测评、"0" 未测评。
 */
public abstract class TznStudentChengji implements Parcelable, BaseStudent {

    private String id;
    private String name;
    private String touxiang;
    private String teacherId;
    private String schoolId;
    private String classId;
    private String chengji;
    private String time;
    private String isCeping;

    protected TznStudentChengji(String id, String name, String touxiang, String teacherId, String schoolId,
            String classId, String chengji, String time, String isCeping) {
        this.id = id;
        this.name = name;
        this.touxiang = touxiang;
        this.teacherId = teacherId;
        this.schoolId = schoolId;
        this.classId = classId;
        this.chengji = chengji;
        this.time = time;
        this.isCeping = isCeping;
    }

    protected TznStudentChengji(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(touxiang);
        dest.writeString(teacherId);
        dest.writeString(schoolId);
        dest.writeString(classId);
        dest.writeString(chengji);
        dest.writeString(time);
        dest.writeString(isCeping);
    }

    @Override
    public String fanhuiName() {
        return name;
    }

    @Override
    public String fanhuiChengji() {
        return chengji;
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

    public String getChengji() {
        return chengji;
    }

    public void setChengji(String chengji) {
        this.chengji = chengji;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsCeping() {
        return isCeping;
    }

    public void setIsCeping(String isCeping) {
        this.isCeping = isCeping;
    }
}
