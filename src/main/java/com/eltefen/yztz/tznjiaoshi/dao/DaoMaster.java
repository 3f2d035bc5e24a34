/*
 * Builds the greenDAO schema for twelve entity tables. The static helpers create or drop every
 * table, the constructor registers each DAO class so that its config lands in daoConfigMap, and
 * newSession hands that map to a DaoSession. OpenHelper creates all tables on first open, and
 * DevOpenHelper wipes and recreates them on upgrade.
 */
package com.eltefen.yztz.tznjiaoshi.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs. Every DAO that DaoSession builds is registered
 * here, so each has a config in the map the session reads.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helpers; raising it makes a DevOpenHelper drop and
     * rebuild every table on the next open.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A DAO added to the schema must also appear in dropAllTables and in the constructor;
        // otherwise its table, its drop or its session config is missing.
        TznStudentSgDao.createTable(db, ifNotExists);
        TznStudentPinghenmuDao.createTable(db, ifNotExists);
        TznStudentZwtqqDao.createTable(db, ifNotExists);
        TznStudentWangqiuDao.createTable(db, ifNotExists);
        TongxunluDao.createTable(db, ifNotExists);
        TznStudentShimiDao.createTable(db, ifNotExists);
        TznStudentLdtDao.createTable(db, ifNotExists);
        TznStudentSjlxtDao.createTable(db, ifNotExists);
        TznStudentDao.createTable(db, ifNotExists);
        StudentShimiDao.createTable(db, ifNotExists);
        StudentDao.createTable(db, ifNotExists);
        TznStudentTzDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        TznStudentSgDao.dropTable(db, ifExists);
        TznStudentPinghenmuDao.dropTable(db, ifExists);
        TznStudentZwtqqDao.dropTable(db, ifExists);
        TznStudentWangqiuDao.dropTable(db, ifExists);
        TongxunluDao.dropTable(db, ifExists);
        TznStudentShimiDao.dropTable(db, ifExists);
        TznStudentLdtDao.dropTable(db, ifExists);
        TznStudentSjlxtDao.dropTable(db, ifExists);
        TznStudentDao.dropTable(db, ifExists);
        StudentShimiDao.dropTable(db, ifExists);
        StudentDao.dropTable(db, ifExists);
        TznStudentTzDao.dropTable(db, ifExists);
    }

    /**
     * Each registerDaoClass call builds one DaoConfig keyed by that DAO class; the sessions built
     * below read only this map, so an unregistered DAO has no config there.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TznStudentSgDao.class);
        registerDaoClass(TznStudentPinghenmuDao.class);
        registerDaoClass(TznStudentZwtqqDao.class);
        registerDaoClass(TznStudentWangqiuDao.class);
        registerDaoClass(TongxunluDao.class);
        registerDaoClass(TznStudentShimiDao.class);
        registerDaoClass(TznStudentLdtDao.class);
        registerDaoClass(TznStudentSjlxtDao.class);
        registerDaoClass(TznStudentDao.class);
        registerDaoClass(StudentShimiDao.class);
        registerDaoClass(StudentDao.class);
        registerDaoClass(TznStudentTzDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches one entity object per key within a session, so two loads of the
        // same row return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false, so CREATE TABLE runs without IF NOT EXISTS; that works on a fresh file
            // but fails if a table already exists.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with IF EXISTS so a missing table doesn't abort the step, then rebuilds empty
            // tables; every stored row is lost on upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
