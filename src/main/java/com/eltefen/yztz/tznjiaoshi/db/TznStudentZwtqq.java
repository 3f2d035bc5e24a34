/*
 * Holds one child's sit-and-reach result as its own row type. The data, constructors and parceling
 * all come from TznStudentChengji. This class only supplies a Creator so that unparceling returns
 * a TznStudentZwtqq.
 */
package com.eltefen.yztz.tznjiaoshi.db;

import android.os.Parcel;

/**
 * 坐位体前屈成绩表的一行：班里一个孩子的坐位体前屈成绩。字段见 TznStudentChengji。
 */
public class TznStudentZwtqq extends TznStudentChengji {

    public TznStudentZwtqq(String id, String name, String touxiang, String teacherId, String schoolId,
            String classId, String chengji, String time, String isCeping) {
        super(id, name, touxiang, teacherId, schoolId, classId, chengji, time, isCeping);
    }

    protected TznStudentZwtqq(Parcel in) {
        super(in);
    }

    /**
     * The public static CREATOR name is how Parcelable unpacking finds this factory. It calls the
     * protected Parcel constructor so that each rebuilt row is a TznStudentZwtqq.
     */
    public static final Creator<TznStudentZwtqq> CREATOR = new Creator<TznStudentZwtqq>() {
        @Override
        public TznStudentZwtqq createFromParcel(Parcel in) {
            return new TznStudentZwtqq(in);
        }

        @Override
        public TznStudentZwtqq[] newArray(int size) {
            return new TznStudentZwtqq[size];
        }
    };
}
