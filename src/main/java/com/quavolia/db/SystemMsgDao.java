/*
 * Maps SystemMsg objects to and from the SYSTEM_MSG table. createTable and dropTable issue the
 * DDL, and bindValues fills a prepared statement. readKey and the two readEntity forms rebuild
 * objects from cursor rows. Property indexes, the CREATE TABLE column order, cursor offsets and
 * 1-based statement parameters (index plus one) must stay aligned. GID and STATE are NOT NULL and
 * mapped to primitive ints, so they skip the null checks that every other column gets.
 */
package com.quavolia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SYSTEM_MSG".
 */
public class SystemMsgDao extends AbstractDao<SystemMsg, Long> {

    public static final String TABLENAME = "SYSTEM_MSG";

    /**
     * Properties of entity SystemMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClientId = new Property(1, String.class, "clientId", false, "CLIENT_ID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        /**
         * Declared as int.class to match the primitive field and the NOT NULL column.
         */
        public final static Property Gid = new Property(3, int.class, "gid", false, "GID");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property MsgInfo = new Property(5, String.class, "msgInfo", false, "MSG_INFO");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property UpdateTime = new Property(7, Long.class, "updateTime", false, "UPDATE_TIME");
    };


    public SystemMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // "IF NOT EXISTS " lets callers run this on a database that may already hold the table; an
        // empty constraint makes that case throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLIENT_ID\" TEXT," + // 1: clientId
                "\"UID\" TEXT," + // 2: uid
                "\"GID\" INTEGER NOT NULL ," + // 3: gid
                "\"TYPE\" TEXT," + // 4: type
                "\"MSG_INFO\" TEXT," + // 5: msgInfo
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"UPDATE_TIME\" INTEGER);"); // 7: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SystemMsg entity) {
        // The statement is reused; clearing resets its parameters so that null fields skipped
        // below end up NULL rather than holding the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(2, clientId);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
        // Always bound because gid is a primitive; for example, a gid that was never set is
        // written as 0.
        stmt.bindLong(4, entity.getGid());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String msgInfo = entity.getMsgInfo();
        if (msgInfo != null) {
            stmt.bindString(6, msgInfo);
        }
        // state is also always bound, at parameter 7 for column index 6.
        stmt.bindLong(7, entity.getState());

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // A null updateTime leaves UPDATE_TIME as NULL.
            stmt.bindLong(8, updateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the entity's first column, offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SystemMsg readEntity(Cursor cursor, int offset) {
        // GID and STATE are read without isNull, relying on their NOT NULL columns; the other six
        // columns map NULL to null.
        SystemMsg entity = new SystemMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // clientId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.getInt(offset + 3), // gid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgInfo
            cursor.getInt(offset + 6), // state
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // updateTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SystemMsg entity, int offset) {
        // Overwrites every field of the given object with the row's values, using the same offsets
        // as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGid(cursor.getInt(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setUpdateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SystemMsg entity, long rowId) {
        // Copies the rowid of the insert onto the entity so it can later be found by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SystemMsg entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets this DAO update existing SYSTEM_MSG rows, for example after state
        // changes.
        return true;
    }

}
