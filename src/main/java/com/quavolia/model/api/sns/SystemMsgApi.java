/*
 * Stores system messages in greenDAO under a client id and lists them newest first by update time,
 * with add, update and delete passed straight to the DAO.
 */
package com.quavolia.model.api.sns;

import com.quavolia.db.SystemMsg;
import com.quavolia.db.SystemMsgDao;
import com.quavolia.model.utils.DbUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class SystemMsgApi {
	public static void add(SystemMsg systemMsg){
		DbUtils.getSession().getSystemMsgDao().insert(systemMsg);
	}
	
	public static void update(SystemMsg systemMsg){
		DbUtils.getSession().getSystemMsgDao().update(systemMsg);
	}
	
	public static void delete(SystemMsg systemMsg){
		DbUtils.getSession().getSystemMsgDao().delete(systemMsg);
	}

	public static List<SystemMsg> getAllByClientId(String clientId){
		QueryBuilder<SystemMsg> queryBuilder = DbUtils.getSession().getSystemMsgDao().queryBuilder();
		queryBuilder.where(SystemMsgDao.Properties.ClientId.eq(clientId));
		queryBuilder.orderDesc(SystemMsgDao.Properties.UpdateTime);
		return queryBuilder.list();
	}

	/**
	 * State values stored on a system message; 0 is the default state.
	 */
	public static final int msg_state_default = 0;
	public static final int msg_state_tongyi = 1;//同意

}
