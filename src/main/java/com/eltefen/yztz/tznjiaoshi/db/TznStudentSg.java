/*
 * A concrete TznStudentChengji with nothing added, so this score table gets its own type and a
 * CREATOR for Parcel transport.
 */
package com.eltefen.yztz.tznjiaoshi.db;

import android.os.Parcel;

/**
 * 身高成绩表的一行：班里一个孩子的身高成绩。字段见 TznStudentChengji。
 */
public class TznStudentSg extends TznStudentChengji {

    public TznStudentSg(String id, String name, String touxiang, String teacherId, String schoolId,
            String classId, String chengji, String time, String isCeping) {
        super(id, name, touxiang, teacherId, schoolId, classId, chengji, time, isCeping);
    }

    protected TznStudentSg(Parcel in) {
        super(in);
    }

    /**
     * Android uses this to unparcel: createFromParcel passes the Parcel to the superclass
     * constructor, and newArray allocates an array of nulls.
     */
    public static final Creator<TznStudentSg> CREATOR = new Creator<TznStudentSg>() {
        @Override
        public TznStudentSg createFromParcel(Parcel in) {
            return new TznStudentSg(in);
        }

        @Override
        public TznStudentSg[] newArray(int size) {
            return new TznStudentSg[size];
        }
    };
}
