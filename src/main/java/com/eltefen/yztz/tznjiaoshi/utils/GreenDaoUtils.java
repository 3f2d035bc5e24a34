/*
 * Holds one greenDAO DaoSession over the database file "tznjiaoshi.db", opened for writing.
 * Callers get the session through getSingleTon().getmDaoSession(). The instance is rebuilt only
 * when the context from TznjsApplication changes.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import android.content.Context;

import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.dao.DaoMaster;
import com.eltefen.yztz.tznjiaoshi.dao.DaoSession;

/**
 * 本地数据库（花名册、八个项目的成绩表、通讯录）的单例：打开一次数据库，整个应用共用一个 DaoSession。
 */
public class GreenDaoUtils {
    private static GreenDaoUtils singleTon;
    private final Context context;
    private final DaoSession mDaoSession;

    private GreenDaoUtils(Context context) {
        this.context = context;
        // Opening the database and creating the session happen once for each singleton instance,
        // not on every call.
        mDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, "tznjiaoshi.db").getWritableDb()).newSession();
    }

    /** 也在后台线程里调用，所以加锁；应用（Application）换了就按新的重新打开。 */
    public static synchronized GreenDaoUtils getSingleTon() {
        Context context = TznjsApplication.getContext();
        // Contexts are compared by identity. A different application context object means a new
        // helper, which opens a new session.
        if (singleTon == null || singleTon.context != context) {
            singleTon = new GreenDaoUtils(context);
        }
        return singleTon;
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }
}
