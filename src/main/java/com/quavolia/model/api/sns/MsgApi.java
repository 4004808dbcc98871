/*
 * Stores chat messages in greenDAO, keyed by client id and conversation id and ordered by update
 * time. The type and state constants are the message kinds and sending states stored on a Msg.
 */
package com.quavolia.model.api.sns;

import com.quavolia.db.Msg;
import com.quavolia.db.MsgDao;
import com.quavolia.model.utils.DbUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

public class MsgApi {
	
	public static final String type_text = "text";
	public static final String type_image = "image";
	
	public static final String type_system = "system";

	public static final int state_sending = 0;
	public static final int state_success = 1;
	public static final int state_faile = 2;
	
	/**
	 * Returns the row id that greenDAO assigns on insert.
	 */
	public static long add(Msg msg){
		return DbUtils.getSession().getMsgDao().insert(msg);
	}
	
	public static void delete(Msg msg){
		DbUtils.getSession().getMsgDao().delete(msg);
	}
	
	/**
	 * Loads every message of the conversation and deletes them one at a time; an empty result does
	 * nothing.
	 */
	public static void delete(String clientId,String conversationId) {
		List<Msg> msgs = getAll(clientId, conversationId);
 		if(msgs==null || msgs.size()<=0){
			return;
		}else{
			for(Msg msg: msgs){
 				delete(msg);
 			}
 		}
	}
	
	public static List<Msg> getAll(String clientId,String conversId){
		QueryBuilder<Msg> queryBuilder = DbUtils.getSession().getMsgDao().queryBuilder();
		queryBuilder.where(MsgDao.Properties.ClientId.eq(clientId));
		queryBuilder.where(MsgDao.Properties.ConversationId.eq(conversId));
		queryBuilder.orderAsc(MsgDao.Properties.UpdateTime);
		return queryBuilder.list();
	}
	
	/**
	 * Picks the newest count messages strictly older than fromTime, then reverses them to oldest
	 * first. E.g. with times 1 to 10, fromTime 8 and count 3 the query gives 7, 6, 5 and the
	 * method returns 5, 6, 7; passing 5 next loads the page before.
	 */
	public static List<Msg> getByPage(String clientId,String conversId,long fromTime,int count){
		QueryBuilder<Msg> queryBuilder = DbUtils.getSession().getMsgDao().queryBuilder();
		queryBuilder.where(MsgDao.Properties.ClientId.eq(clientId));
		queryBuilder.where(MsgDao.Properties.ConversationId.eq(conversId));
		if(fromTime!=0)//如果非0，处理分页
			queryBuilder.where(MsgDao.Properties.UpdateTime.lt(fromTime));
		queryBuilder.limit(count);
		queryBuilder.orderDesc(MsgDao.Properties.UpdateTime);
		List<Msg> result = queryBuilder.list();
		Collections.reverse(result);
		return result;
	}
	
	public static void update(Msg msg){
		DbUtils.getSession().getMsgDao().update(msg);
	}
}
