/*
 * Same nine fields as TznStudentChengji, under a type of its own so this score table's rows can be
 * told apart and sent through a Parcel.
 */
package com.eltefen.yztz.tznjiaoshi.db;

import android.os.Parcel;

/**
 * 十米折返跑成绩表的一行：班里一个孩子的十米折返跑成绩。字段见 TznStudentChengji。
 */
public class TznStudentShimi extends TznStudentChengji {

    public TznStudentShimi(String id, String name, String touxiang, String teacherId, String schoolId,
            String classId, String chengji, String time, String isCeping) {
        super(id, name, touxiang, teacherId, schoolId, classId, chengji, time, isCeping);
    }

    protected TznStudentShimi(Parcel in) {
        super(in);
    }

    /**
     * The static CREATOR Android requires; both methods only construct, leaving the read order to
     * the superclass.
     */
    public static final Creator<TznStudentShimi> CREATOR = new Creator<TznStudentShimi>() {
        @Override
        public TznStudentShimi createFromParcel(Parcel in) {
            return new TznStudentShimi(in);
        }

        @Override
        public TznStudentShimi[] newArray(int size) {
            return new TznStudentShimi[size];
        }
    };
}
