/*
 * Holds one child's weight result as its own row type. All fields, constructors and parceling come
 * from TznStudentChengji. This subclass only adds a Creator so that reading from a Parcel gives
 * back a TznStudentTz.
 */
package com.eltefen.yztz.tznjiaoshi.db;

import android.os.Parcel;

/**
 * 体重成绩表的一行：班里一个孩子的体重成绩。字段见 TznStudentChengji。
 */
public class TznStudentTz extends TznStudentChengji {

    public TznStudentTz(String id, String name, String touxiang, String teacherId, String schoolId,
            String classId, String chengji, String time, String isCeping) {
        super(id, name, touxiang, teacherId, schoolId, classId, chengji, time, isCeping);
    }

    protected TznStudentTz(Parcel in) {
        super(in);
    }

    /**
     * Android finds this Creator by the public static name CREATOR. It goes through the protected
     * Parcel constructor, so unparceling gives the subclass and not the parent type.
     */
    public static final Creator<TznStudentTz> CREATOR = new Creator<TznStudentTz>() {
        @Override
        public TznStudentTz createFromParcel(Parcel in) {
            return new TznStudentTz(in);
        }

        @Override
        public TznStudentTz[] newArray(int size) {
            return new TznStudentTz[size];
        }
    };
}
