/*
 * Maps Convers objects to and from the CONVERS table for greenDAO. Properties, the CREATE TABLE
 * text, bindValues and both readEntity methods all rely on the same ten-column order, with id
 * first. Adding or moving a column means changing all of them together. After an insert,
 * updateKeyAfterInsert receives the new row id and writes it back into the entity.
 */
package com.quavolia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONVERS".
 */
public class ConversDao extends AbstractDao<Convers, Long> {

    public static final String TABLENAME = "CONVERS";

    /**
     * Properties of entity Convers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, matching its index in the cursor; _id is
         * marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClientId = new Property(1, String.class, "clientId", false, "CLIENT_ID");
        public final static Property ConversationId = new Property(2, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property OtherClientId = new Property(3, String.class, "otherClientId", false, "OTHER_CLIENT_ID");
        public final static Property GroupId = new Property(4, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property IsSystem = new Property(5, Boolean.class, "isSystem", false, "IS_SYSTEM");
        public final static Property IsSilent = new Property(6, Boolean.class, "isSilent", false, "IS_SILENT");
        public final static Property UnReadCount = new Property(7, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property LastMsg = new Property(8, String.class, "lastMsg", false, "LAST_MSG");
        public final static Property LastMsgTime = new Property(9, Long.class, "lastMsgTime", false, "LAST_MSG_TIME");
    };


    public ConversDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table already exists, so repeated
        // calls don't fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it the row id. Booleans go in INTEGER
        // columns as 0 or 1, and only UN_READ_COUNT forbids NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLIENT_ID\" TEXT," + // 1: clientId
                "\"CONVERSATION_ID\" TEXT," + // 2: conversationId
                "\"OTHER_CLIENT_ID\" TEXT," + // 3: otherClientId
                "\"GROUP_ID\" INTEGER," + // 4: groupId
                "\"IS_SYSTEM\" INTEGER," + // 5: isSystem
                "\"IS_SILENT\" INTEGER," + // 6: isSilent
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 7: unReadCount
                "\"LAST_MSG\" TEXT," + // 8: lastMsg
                "\"LAST_MSG_TIME\" INTEGER);"); // 9: lastMsgTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Convers entity) {
        // The statement is reused across entities. Clearing it first makes each field left unbound
        // below read as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id binds NULL, and SQLite then picks a new row id on insert.
        if (id != null) {
            // Bind indexes are 1-based, one above the property ordinal: id is ordinal 0 and index
            // 1, and lastMsgTime is ordinal 9 and index 10.
            stmt.bindLong(1, id);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(2, clientId);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(3, conversationId);
        }

        String otherClientId = entity.getOtherClientId();
        if (otherClientId != null) {
            stmt.bindString(4, otherClientId);
        }

        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(5, groupId);
        }

        Boolean isSystem = entity.getIsSystem();
        if (isSystem != null) {
            // true is stored as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(6, isSystem ? 1L: 0L);
        }

        Boolean isSilent = entity.getIsSilent();
        if (isSilent != null) {
            stmt.bindLong(7, isSilent ? 1L: 0L);
        }
        // This is bound without a null check, since the field is a primitive int and the column is
        // NOT NULL.
        stmt.bindLong(8, entity.getUnReadCount());

        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(9, lastMsg);
        }

        Long lastMsgTime = entity.getLastMsgTime();
        if (lastMsgTime != null) {
            stmt.bindLong(10, lastMsgTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query; the key
        // is the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Convers readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, because getLong or getInt would
        // otherwise give 0 and turn a missing value into a real one.
        Convers entity = new Convers( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // clientId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // conversationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // otherClientId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // groupId
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isSystem
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isSilent
            cursor.getInt(offset + 7), // unReadCount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastMsg
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // lastMsgTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Convers entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConversationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOtherClientId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIsSystem(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsSilent(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setUnReadCount(cursor.getInt(offset + 7));
        entity.setLastMsg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastMsgTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Convers entity, long rowId) {
        // Because _id aliases the SQLite row id, the row id returned by the insert is the entity's
        // id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Convers entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true marks Convers as an entity whose rows may be updated.
        return true;
    }

}
