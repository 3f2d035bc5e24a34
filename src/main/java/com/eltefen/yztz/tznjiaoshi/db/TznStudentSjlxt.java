/*
 * Inherits all nine fields from TznStudentChengji and adds only the Parcelable CREATOR, giving
 * this score table its own row class.
 */
package com.eltefen.yztz.tznjiaoshi.db;

import android.os.Parcel;

/**
 * 双脚连续跳成绩表的一行：班里一个孩子的双脚连续跳成绩。字段见 TznStudentChengji。
 */
public class TznStudentSjlxt extends TznStudentChengji {

    public TznStudentSjlxt(String id, String name, String touxiang, String teacherId, String schoolId,
            String classId, String chengji, String time, String isCeping) {
        super(id, name, touxiang, teacherId, schoolId, classId, chengji, time, isCeping);
    }

    protected TznStudentSjlxt(Parcel in) {
        super(in);
    }

    /**
     * Android looks this field up by name when unparcelling; createFromParcel lets the superclass
     * read the nine strings, and newArray returns an empty array of the given size.
     */
    public static final Creator<TznStudentSjlxt> CREATOR = new Creator<TznStudentSjlxt>() {
        @Override
        public TznStudentSjlxt createFromParcel(Parcel in) {
            return new TznStudentSjlxt(in);
        }

        @Override
        public TznStudentSjlxt[] newArray(int size) {
            return new TznStudentSjlxt[size];
        }
    };
}
