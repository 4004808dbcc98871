/*
 * Builds a greenDAO session over one SQLiteDatabase, holding one DAO for each of five entity
 * types. For each DAO, the constructor clones its config from the shared map and sets up an
 * identity scope of the given type. Only then does it create the DAO against this session and
 * register it under its entity class. The base session's generic entity methods can then find the
 * right DAO by class. clear() empties the per-session entity caches.
 */
package com.quavolia.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig conversDaoConfig;
    private final DaoConfig msgDaoConfig;
    private final DaoConfig systemMsgDaoConfig;
    private final DaoConfig snsUserDaoConfig;
    private final DaoConfig pushMessagesDaoConfig;

    private final ConversDao conversDao;
    private final MsgDao msgDao;
    private final SystemMsgDao systemMsgDao;
    private final SnsUserDao snsUserDao;
    private final PushMessagesDao pushMessagesDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map. The map must hold an entry for each of the five DAO classes, or get returns
        // null and clone throws NullPointerException.
        conversDaoConfig = daoConfigMap.get(ConversDao.class).clone();
        conversDaoConfig.initIdentityScope(type);

        msgDaoConfig = daoConfigMap.get(MsgDao.class).clone();
        msgDaoConfig.initIdentityScope(type);

        systemMsgDaoConfig = daoConfigMap.get(SystemMsgDao.class).clone();
        systemMsgDaoConfig.initIdentityScope(type);

        snsUserDaoConfig = daoConfigMap.get(SnsUserDao.class).clone();
        snsUserDaoConfig.initIdentityScope(type);

        pushMessagesDaoConfig = daoConfigMap.get(PushMessagesDao.class).clone();
        pushMessagesDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope, since each DAO is built
        // from its prepared config.
        conversDao = new ConversDao(conversDaoConfig, this);
        msgDao = new MsgDao(msgDaoConfig, this);
        systemMsgDao = new SystemMsgDao(systemMsgDaoConfig, this);
        snsUserDao = new SnsUserDao(snsUserDaoConfig, this);
        pushMessagesDao = new PushMessagesDao(pushMessagesDaoConfig, this);

        // Registering maps each entity class to its DAO, so passing an entity to the base
        // session's generic methods uses the matching DAO.
        registerDao(Convers.class, conversDao);
        registerDao(Msg.class, msgDao);
        registerDao(SystemMsg.class, systemMsgDao);
        registerDao(SnsUser.class, snsUserDao);
        registerDao(PushMessages.class, pushMessagesDao);
    }
    
    /**
     * Only the cached entity objects are dropped; rows in the database are not touched.
     */
    public void clear() {
        conversDaoConfig.getIdentityScope().clear();
        msgDaoConfig.getIdentityScope().clear();
        systemMsgDaoConfig.getIdentityScope().clear();
        snsUserDaoConfig.getIdentityScope().clear();
        pushMessagesDaoConfig.getIdentityScope().clear();
    }

    public ConversDao getConversDao() {
        return conversDao;
    }

    public MsgDao getMsgDao() {
        return msgDao;
    }

    public SystemMsgDao getSystemMsgDao() {
        return systemMsgDao;
    }

    public SnsUserDao getSnsUserDao() {
        return snsUserDao;
    }

    public PushMessagesDao getPushMessagesDao() {
        return pushMessagesDao;
    }

}
