package com.quavolia.model.utils;

import android.database.sqlite.SQLiteDatabase;

import com.quavolia.db.DaoMaster;
import com.quavolia.db.DaoSession;
import com.quavolia.model.ModelInit;

/**
 * 聊天数据库(会话、消息、系统消息、用户缓存、推送消息)的greenDAO入口
 */
public class DbUtils {

    private static final String DB_NAME = "quavolia-sns.db";
    private static DaoSession daoSession = null;

    /**
     * Opened lazily on the first call, so ModelInit must already hold a context by then. The
     * session is shared by every caller.
     */
    public static synchronized DaoSession getSession() {
        if (null == daoSession) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ModelInit.getContext(), DB_NAME, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}
