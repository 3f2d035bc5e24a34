/*
 * Extends TznStudent with three strings, chengji, time and isCeping, and lets the whole nine-value
 * row cross an Android Parcel. writeToParcel writes the six inherited values and then the three
 * score fields. The Parcel constructor reads nine strings back in that order and passes them to
 * the main constructor. Each concrete subclass only adds a CREATOR that calls this Parcel
 * constructor, so changing the order here affects all of them.
 */
package com.eltefen.yztz.tznjiaoshi.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 八个测评项目成绩表共有的一行：花名册上一个孩子（TznStudent 的字段）和他的一项成绩。chengji 为成绩（"0" 为未评量，计时项目为毫秒数），
 * time 为未评量的理由（"" 为无），isCeping 为 "1" 已测评、"0" 未测评。
 */
public abstract class TznStudentChengji extends TznStudent implements Parcelable, BaseStudent {

    private String chengji;
    private String time;
    private String isCeping;

    protected TznStudentChengji(String id, String name, String touxiang, String teacherId, String schoolId,
            String classId, String chengji, String time, String isCeping) {
        super(id, name, touxiang, teacherId, schoolId, classId);
        this.chengji = chengji;
        this.time = time;
        this.isCeping = isCeping;
    }

    protected TznStudentChengji(Parcel in) {
        // Java evaluates arguments left to right, so the first readString fills id and the ninth
        // fills isCeping, mirroring writeToParcel.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Returns 0: the Parcel carries only strings, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getName());
        dest.writeString(getTouxiang());
        dest.writeString(getTeacherId());
        dest.writeString(getSchoolId());
        dest.writeString(getClassId());
        dest.writeString(chengji);
        dest.writeString(time);
        dest.writeString(isCeping);
    }

    @Override
    public String fanhuiName() {
        return getName();
    }

    @Override
    public String fanhuiChengji() {
        return chengji;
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
