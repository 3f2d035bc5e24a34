/*
 * Maps Tongxunlu entities to the TONGXUNLU table, which has a generated long _id and three text
 * columns: name, phone and url. The bind methods write an entity into a reused statement, the read
 * methods build or refill an entity from a cursor row at an offset, and an insert's row id is
 * copied back as the key.
 */
package com.eltefen.yztz.tznjiaoshi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eltefen.yztz.tznjiaoshi.db.Tongxunlu;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TONGXUNLU".
*/
public class TongxunluDao extends AbstractDao<Tongxunlu, Long> {

    public static final String TABLENAME = "TONGXUNLU";

    /**
     * Properties of entity Tongxunlu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, which matches both the CREATE
         * TABLE order and the cursor offsets read below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
    }


    public TongxunluDao(DaoConfig config) {
        super(config);
    }
    
    public TongxunluDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite fills it from the row id when an insert leaves it
        // null; the text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TONGXUNLU\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PHONE\" TEXT," + // 2: phone
                "\"URL\" TEXT);"); // 3: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TONGXUNLU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tongxunlu entity) {
        // Clearing first keeps a previous entity's values from staying bound to slots this entity
        // leaves null.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The order must match the columns after _id. i starts at 0, parameters are 1-based and
        // slot 1 is _id, so name binds to 2, phone to 3 and url to 4.
        String[] values = {entity.getName(), entity.getPhone(), entity.getUrl()};
        for (int i = 0; i < values.length; i++) {
            // A null field is skipped and, after clearBindings, is stored as NULL.
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Tongxunlu entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Same mapping as above, for the platform SQLiteStatement; a column change must be made in
        // both overloads.
        String[] values = {entity.getName(), entity.getPhone(), entity.getUrl()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Tongxunlu readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+3 in CREATE TABLE order; each NULL column becomes a
        // null field.
        Tongxunlu entity = new Tongxunlu( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Tongxunlu entity, int offset) {
        // Refills an existing object in place from the same columns the constructor call above
        // reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Tongxunlu entity, long rowId) {
        // Example: a new contact stored as row 12 gets id 12, and 12 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Tongxunlu entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Tongxunlu entity) {
        // Throws on a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
