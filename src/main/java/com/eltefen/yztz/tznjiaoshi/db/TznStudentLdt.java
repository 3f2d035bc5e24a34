/*
 * Gives this score table its own row type with no fields beyond TznStudentChengji, plus the
 * CREATOR Android needs to rebuild it from a Parcel.
 */
package com.eltefen.yztz.tznjiaoshi.db;

import android.os.Parcel;

/**
 * 立定跳远成绩表的一行：班里一个孩子的立定跳远成绩。字段见 TznStudentChengji。
 */
public class TznStudentLdt extends TznStudentChengji {

    public TznStudentLdt(String id, String name, String touxiang, String teacherId, String schoolId,
            String classId, String chengji, String time, String isCeping) {
        super(id, name, touxiang, teacherId, schoolId, classId, chengji, time, isCeping);
    }

    protected TznStudentLdt(Parcel in) {
        super(in);
    }

    /**
     * Android reads this public static field when unparcelling; createFromParcel defers to the
     * superclass's Parcel reader and newArray only allocates.
     */
    public static final Creator<TznStudentLdt> CREATOR = new Creator<TznStudentLdt>() {
        @Override
        public TznStudentLdt createFromParcel(Parcel in) {
            return new TznStudentLdt(in);
        }

        @Override
        public TznStudentLdt[] newArray(int size) {
            return new TznStudentLdt[size];
        }
    };
}
