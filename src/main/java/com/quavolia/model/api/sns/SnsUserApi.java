/*
 * Caches chat user profiles in greenDAO, one row per client id. add works as an upsert: it looks
 * the id up with getById and either inserts the given row or copies only nickname and avatar onto
 * the stored row and updates it.
 */
package com.quavolia.model.api.sns;

import com.quavolia.db.SnsUser;
import com.quavolia.db.SnsUserDao;
import com.quavolia.model.utils.DbUtils;

import de.greenrobot.dao.query.QueryBuilder;

public class SnsUserApi {
	public static void add(SnsUser snsUser){
		SnsUser local = getById(snsUser.getClientId());
		if(local==null){
			DbUtils.getSession().getSnsUserDao().insert(snsUser);
		}else{
			local.setNickname(snsUser.getNickname());
			local.setAvatar(snsUser.getAvatar());
			update(local);
		}
	}
	public static void update(SnsUser snsUser){
		DbUtils.getSession().getSnsUserDao().update(snsUser);
	}
	
	/**
	 * 查询失败时返回null
	 * */
	public static SnsUser getById(String clientId){
		// Any failure, including more than one row for the id, is turned into null, which add
		// treats as not stored and answers with an insert.
		try {
			QueryBuilder<SnsUser> queryBuilder = DbUtils.getSession().getSnsUserDao().queryBuilder();
			queryBuilder.where(SnsUserDao.Properties.ClientId.eq(clientId));
			return queryBuilder.unique();
		} catch (Exception e) {
			return null;
		}
		
	}
	
}
