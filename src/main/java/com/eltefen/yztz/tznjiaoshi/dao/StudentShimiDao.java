/*
 * Maps StudentShimi entities to and from the STUDENT_SHIMI table through greenDAO: it creates and
 * drops the table, binds an entity's fields into statements, and rebuilds entities from cursor
 * rows. The Properties ordinals, the column order in createTable, the bind positions and the
 * cursor offsets all follow the same nine-column order, so a column added or moved has to change
 * in every one of those places together. The key is the long id, which is written back from the
 * SQLite row id after an insert.
 */
package com.eltefen.yztz.tznjiaoshi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eltefen.yztz.tznjiaoshi.db.StudentShimi;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "STUDENT_SHIMI".
*/
public class StudentShimiDao extends AbstractDao<StudentShimi, Long> {

    public static final String TABLENAME = "STUDENT_SHIMI";

    /**
     * Properties of entity StudentShimi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; cursor reads use offset plus this ordinal, and
         * statement binds use this ordinal plus 1. Id maps to the "_id" column, which is the
         * primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * The only nullable non-text column: a Boolean stored as INTEGER, where null is kept as
         * SQL NULL rather than being turned into 0.
         */
        public final static Property IsCeliang = new Property(1, Boolean.class, "isCeliang", false, "IS_CELIANG");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Touxiang = new Property(4, String.class, "touxiang", false, "TOUXIANG");
        public final static Property TeacherId = new Property(5, long.class, "teacherId", false, "TEACHER_ID");
        public final static Property SchoolId = new Property(6, long.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(7, long.class, "classId", false, "CLASS_ID");
        public final static Property Chengji = new Property(8, long.class, "chengji", false, "CHENGJI");
    }


    public StudentShimiDao(DaoConfig config) {
        super(config);
    }
    
    public StudentShimiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database where the table already exists without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitive long properties are declared NOT NULL, while the Boolean and
        // String columns allow NULL, matching the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT_SHIMI\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IS_CELIANG\" INTEGER," + // 1: isCeliang
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"NAME\" TEXT," + // 3: name
                "\"TOUXIANG\" TEXT," + // 4: touxiang
                "\"TEACHER_ID\" INTEGER NOT NULL ," + // 5: teacherId
                "\"SCHOOL_ID\" INTEGER NOT NULL ," + // 6: schoolId
                "\"CLASS_ID\" INTEGER NOT NULL ," + // 7: classId
                "\"CHENGJI\" INTEGER NOT NULL );"); // 8: chengji
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT_SHIMI\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions are 1-based, so property n binds at n + 1. clearBindings runs first so that a
     * field skipped because it is null ends up as NULL instead of keeping the previous entity's
     * value. For isCeliang, true binds 1, false binds 0, and null binds nothing.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StudentShimi entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Boolean isCeliang = entity.getIsCeliang();
        if (isCeliang != null) {
            stmt.bindLong(2, isCeliang ? 1L: 0L);
        }
        stmt.bindLong(3, entity.getTime());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String touxiang = entity.getTouxiang();
        if (touxiang != null) {
            stmt.bindString(5, touxiang);
        }
        stmt.bindLong(6, entity.getTeacherId());
        stmt.bindLong(7, entity.getSchoolId());
        stmt.bindLong(8, entity.getClassId());
        stmt.bindLong(9, entity.getChengji());
    }

    /**
     * Same binding as the DatabaseStatement overload but for the platform SQLiteStatement; the two
     * overloads must stay identical or inserts would differ depending on which statement type is
     * used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StudentShimi entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Boolean isCeliang = entity.getIsCeliang();
        if (isCeliang != null) {
            stmt.bindLong(2, isCeliang ? 1L: 0L);
        }
        stmt.bindLong(3, entity.getTime());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String touxiang = entity.getTouxiang();
        if (touxiang != null) {
            stmt.bindString(5, touxiang);
        }
        stmt.bindLong(6, entity.getTeacherId());
        stmt.bindLong(7, entity.getSchoolId());
        stmt.bindLong(8, entity.getClassId());
        stmt.bindLong(9, entity.getChengji());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read as a long.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StudentShimi readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row, so reading starts mid-row
        // when offset is nonzero; with offset 3, id comes from column 3 and chengji from column
        // 11. For isCeliang, NULL stays null, 0 becomes false and any other value becomes true.
        StudentShimi entity = new StudentShimi( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isCeliang
            cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // touxiang
            cursor.getLong(offset + 5), // teacherId
            cursor.getLong(offset + 6), // schoolId
            cursor.getLong(offset + 7), // classId
            cursor.getLong(offset + 8) // chengji
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StudentShimi entity, int offset) {
        // Same column mapping as the factory version, but it overwrites the fields of an existing
        // instance, so every field is set, including null ones.
        entity.setId(cursor.getLong(offset + 0));
        entity.setIsCeliang(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setTime(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTouxiang(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeacherId(cursor.getLong(offset + 5));
        entity.setSchoolId(cursor.getLong(offset + 6));
        entity.setClassId(cursor.getLong(offset + 7));
        entity.setChengji(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StudentShimi entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it aliases the SQLite row id, so the rowId
        // returned by the insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StudentShimi entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(StudentShimi entity) {
        // Throws for every entity whatever its contents, so any path that calls hasKey cannot be
        // used with this DAO.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class copy values into entities that already exist, such as
        // the refresh and load paths that use the in-place readEntity.
        return true;
    }
    
}
