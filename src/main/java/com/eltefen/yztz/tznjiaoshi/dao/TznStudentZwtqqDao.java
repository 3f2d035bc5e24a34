/*
 * Lets greenDAO save and load TznStudentZwtqq objects in the TZN_STUDENT_ZWTQQ table, where the
 * text id is the primary key and every column is TEXT. values() lists an entity's nine fields, and
 * bindValues puts them into an insert or update statement. readEntity reads a cursor row back,
 * either into a new object or into one it is given. Properties, the CREATE TABLE list, the values
 * array and the cursor offsets must all keep the order id, name, touxiang, teacherId, schoolId,
 * classId, chengji, time, isCeping.
 */
package com.eltefen.yztz.tznjiaoshi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TZN_STUDENT_ZWTQQ" (坐位体前屈).
*/
public class TznStudentZwtqqDao extends AbstractDao<TznStudentZwtqq, String> {

    /**
     * The name appears again inside the SQL of createTable and dropTable, so changing it here
     * alone renames nothing in the database.
     */
    public static final String TABLENAME = "TZN_STUDENT_ZWTQQ";

    /**
     * Properties of entity TznStudentZwtqq.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals are the column positions that readEntity's offsets and bindValues'
         * indexes follow; true on Id alone marks the key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Touxiang = new Property(2, String.class, "touxiang", false, "TOUXIANG");
        public final static Property TeacherId = new Property(3, String.class, "teacherId", false, "TEACHER_ID");
        public final static Property SchoolId = new Property(4, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(5, String.class, "classId", false, "CLASS_ID");
        public final static Property Chengji = new Property(6, String.class, "chengji", false, "CHENGJI");
        public final static Property Time = new Property(7, String.class, "time", false, "TIME");
        public final static Property IsCeping = new Property(8, String.class, "isCeping", false, "IS_CEPING");
    }


    public TznStudentZwtqqDao(DaoConfig config) {
        super(config);
    }
    
    public TznStudentZwtqqDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS "TZN_STUDENT_ZWTQQ" (, so repeating
        // the call on an existing table does nothing; false makes it fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TZN_STUDENT_ZWTQQ\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TOUXIANG\" TEXT," + // 2: touxiang
                "\"TEACHER_ID\" TEXT," + // 3: teacherId
                "\"SCHOOL_ID\" TEXT," + // 4: schoolId
                "\"CLASS_ID\" TEXT," + // 5: classId
                "\"CHENGJI\" TEXT," + // 6: chengji
                "\"TIME\" TEXT," + // 7: time
                "\"IS_CEPING\" TEXT);"); // 8: isCeping
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS, so a missing table is no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TZN_STUDENT_ZWTQQ\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TznStudentZwtqq entity) {
        // Only non-null values get bound below, so this reset is what puts NULL into the other
        // parameters when a statement is reused.
        stmt.clearBindings();
        String[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // Index i binds to parameter i + 1, so the ninth value, isCeping at values[8],
                // goes to parameter 9.
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    /**
     * The same binding as above, for a raw Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TznStudentZwtqq entity) {
        stmt.clearBindings();
        String[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    /** The column values in Properties order. */
    private static String[] values(TznStudentZwtqq entity) {
        // This order decides which column each value is written to, since bindValues binds index i
        // to column i + 1.
        return new String[]{entity.getId(), entity.getName(), entity.getTouxiang(), entity.getTeacherId(),
                entity.getSchoolId(), entity.getClassId(), entity.getChengji(), entity.getTime(), entity.getIsCeping()};
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the ID at offset + 0, the first column of this entity in the cursor; NULL gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TznStudentZwtqq readEntity(Cursor cursor, int offset) {
        // Builds a new entity from offset + 0 to offset + 8, mapping each SQL NULL to null.
        TznStudentZwtqq entity = new TznStudentZwtqq( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // touxiang
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // teacherId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // schoolId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // classId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chengji
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // time
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // isCeping
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TznStudentZwtqq entity, int offset) {
        // Overwrites all nine fields of an entity already held, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTouxiang(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeacherId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSchoolId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChengji(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsCeping(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(TznStudentZwtqq entity, long rowId) {
        // The key is the student id the entity already holds, not the row id.
        return entity.getId();
    }
    
    /**
     * A null entity yields null, not an exception.
     */
    @Override
    public String getKey(TznStudentZwtqq entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TznStudentZwtqq entity) {
        // The entity has a key unless its id is null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // With true, greenDAO allows update and refresh on these entities.
        return true;
    }
    
}
