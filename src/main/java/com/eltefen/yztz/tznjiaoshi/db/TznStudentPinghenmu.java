/*
 * Adds no fields to TznStudentChengji; it exists so this score table has a distinct row type and
 * its own Parcel CREATOR.
 */
package com.eltefen.yztz.tznjiaoshi.db;

import android.os.Parcel;

/**
 * 走平衡木成绩表的一行：班里一个孩子的走平衡木成绩。字段见 TznStudentChengji。
 */
public class TznStudentPinghenmu extends TznStudentChengji {

    public TznStudentPinghenmu(String id, String name, String touxiang, String teacherId, String schoolId,
            String classId, String chengji, String time, String isCeping) {
        super(id, name, touxiang, teacherId, schoolId, classId, chengji, time, isCeping);
    }

    protected TznStudentPinghenmu(Parcel in) {
        super(in);
    }

    /**
     * Android finds this static CREATOR when rebuilding the object; the Parcel constructor reads
     * the nine strings in the superclass's order, and newArray just allocates an empty array.
     */
    public static final Creator<TznStudentPinghenmu> CREATOR = new Creator<TznStudentPinghenmu>() {
        @Override
        public TznStudentPinghenmu createFromParcel(Parcel in) {
            return new TznStudentPinghenmu(in);
        }

        @Override
        public TznStudentPinghenmu[] newArray(int size) {
            return new TznStudentPinghenmu[size];
        }
    };
}
