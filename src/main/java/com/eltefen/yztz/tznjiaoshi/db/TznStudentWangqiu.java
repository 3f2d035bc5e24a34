/*
 * Holds one child's tennis-ball throw result as its own row type. Every field, the constructors
 * and the parceling are inherited from TznStudentChengji. The subclass adds only a Creator so that
 * a Parcel is rebuilt as a TznStudentWangqiu.
 */
package com.eltefen.yztz.tznjiaoshi.db;

import android.os.Parcel;

/**
 * 网球掷远成绩表的一行：班里一个孩子的网球掷远成绩。字段见 TznStudentChengji。
 */
public class TznStudentWangqiu extends TznStudentChengji {

    public TznStudentWangqiu(String id, String name, String touxiang, String teacherId, String schoolId,
            String classId, String chengji, String time, String isCeping) {
        super(id, name, touxiang, teacherId, schoolId, classId, chengji, time, isCeping);
    }

    protected TznStudentWangqiu(Parcel in) {
        super(in);
    }

    /**
     * The platform looks this field up by the name CREATOR. Each object it builds goes through the
     * protected Parcel constructor, so the result keeps the subclass type.
     */
    public static final Creator<TznStudentWangqiu> CREATOR = new Creator<TznStudentWangqiu>() {
        @Override
        public TznStudentWangqiu createFromParcel(Parcel in) {
            return new TznStudentWangqiu(in);
        }

        @Override
        public TznStudentWangqiu[] newArray(int size) {
            return new TznStudentWangqiu[size];
        }
    };
}
