/*
 * Maps Msg objects to and from the MSG table for the base DAO. createTable and dropTable issue the
 * DDL, and bindValues fills a prepared insert or update statement. readKey and the two readEntity
 * forms turn cursor rows back into objects. Column positions are shared by four places: the
 * Properties indexes, the CREATE TABLE column order, the 1-based statement parameters (index plus
 * one) and the cursor offsets, so changing one column means changing all four. After an insert the
 * row id is written back onto the entity, so later updates and deletes can find the row.
 */
package com.quavolia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MSG".
 */
public class MsgDao extends AbstractDao<Msg, Long> {

    public static final String TABLENAME = "MSG";

    /**
     * Properties of entity Msg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index; it must equal the column's position in
         * createTable and its cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property ConversationId = new Property(2, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ClientId = new Property(3, String.class, "clientId", false, "CLIENT_ID");
        public final static Property SenderId = new Property(4, String.class, "senderId", false, "SENDER_ID");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property PicUrl = new Property(7, String.class, "picUrl", false, "PIC_URL");
        public final static Property PicW = new Property(8, Integer.class, "picW", false, "PIC_W");
        public final static Property PicH = new Property(9, Integer.class, "picH", false, "PIC_H");
        public final static Property LocalPicPath = new Property(10, String.class, "localPicPath", false, "LOCAL_PIC_PATH");
        public final static Property State = new Property(11, int.class, "state", false, "STATE");
        public final static Property UpdateTime = new Property(12, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property IsRead = new Property(13, Boolean.class, "isRead", false, "IS_READ");
    };


    public MsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"CONVERSATION_ID\" TEXT," + // 2: conversationId
                "\"CLIENT_ID\" TEXT," + // 3: clientId
                "\"SENDER_ID\" TEXT," + // 4: senderId
                "\"TYPE\" TEXT," + // 5: type
                "\"CONTENT\" TEXT," + // 6: content
                "\"PIC_URL\" TEXT," + // 7: picUrl
                "\"PIC_W\" INTEGER," + // 8: picW
                "\"PIC_H\" INTEGER," + // 9: picH
                "\"LOCAL_PIC_PATH\" TEXT," + // 10: localPicPath
                "\"STATE\" INTEGER NOT NULL ," + // 11: state
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 12: updateTime
                "\"IS_READ\" INTEGER);"); // 13: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Msg entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Without clearing, a null field would keep the previous entity's value; cleared
        // parameters bind as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which makes SQLite assign the next rowid to the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(3, conversationId);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(4, clientId);
        }

        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(5, senderId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(8, picUrl);
        }

        Integer picW = entity.getPicW();
        if (picW != null) {
            // The Integer widens to long for bindLong; the INTEGER column stores the same value.
            stmt.bindLong(9, picW);
        }

        Integer picH = entity.getPicH();
        if (picH != null) {
            stmt.bindLong(10, picH);
        }

        String localPicPath = entity.getLocalPicPath();
        if (localPicPath != null) {
            stmt.bindString(11, localPicPath);
        }
        // state and updateTime are primitives, so they are bound unconditionally, matching their
        // NOT NULL columns.
        stmt.bindLong(12, entity.getState());
        stmt.bindLong(13, entity.getUpdateTime());

        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // Stored as 1 or 0; a null isRead leaves IS_READ as NULL.
            stmt.bindLong(14, isRead ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column i of this entity is read at offset + i, so the same code works wherever the
        // entity's columns start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Msg readEntity(Cursor cursor, int offset) {
        // Builds a new Msg positionally. Each nullable column is checked with isNull first, so
        // NULL becomes null rather than a primitive default. isRead is true for any non-zero
        // stored value (for example 1 or 5) and false for 0.
        Msg entity = new Msg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // conversationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clientId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // senderId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // picUrl
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // picW
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // picH
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // localPicPath
            cursor.getInt(offset + 11), // state
            cursor.getLong(offset + 12), // updateTime
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // isRead
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Msg entity, int offset) {
        // Refills an existing Msg in place, using the same column mapping as the other readEntity,
        // and overwrites every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConversationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClientId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSenderId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPicUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPicW(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPicH(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLocalPicPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Read without a null check, relying on the NOT NULL constraints on STATE and UPDATE_TIME.
        entity.setState(cursor.getInt(offset + 11));
        entity.setUpdateTime(cursor.getLong(offset + 12));
        entity.setIsRead(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Msg entity, long rowId) {
        // Receives the SQLite row id of the insert (for example 42); storing it on the entity lets
        // the same object later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Msg entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows existing MSG rows to be updated through this DAO.
        return true;
    }

}
