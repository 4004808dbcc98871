/*
 * Inserts, updates, deletes and lists push-message rows through the greenDAO session from DbUtils.
 * Each call gets the DAO from the session anew, and the list query sets no ordering, so rows come
 * back in the database's default order.
 */
package com.quavolia.model.api.sns;

import com.quavolia.db.PushMessages;
import com.quavolia.model.utils.DbUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class PushMessagesApi {

    public static void add(PushMessages pushMessages){
        DbUtils.getSession().getPushMessagesDao().insert(pushMessages);
    }

    public static void update(PushMessages pushMessages){
        DbUtils.getSession().getPushMessagesDao().update(pushMessages);
    }

    public static void delete(PushMessages pushMessages){
        DbUtils.getSession().getPushMessagesDao().delete(pushMessages);
    }

    public static List<PushMessages> getPushMessages(String Uid){
        QueryBuilder<PushMessages> queryBuilder = DbUtils.getSession().getPushMessagesDao().queryBuilder();
        return queryBuilder.list();
    }
}
