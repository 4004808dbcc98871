/*
 * Reads and writes conversation rows in the greenDAO database, each row tied to the client id from
 * UserApi.getClientId. Lookups filter by client id and by conversation id or the system flag.
 * clearGroupConvers fetches the user's groups over the network and, in the callback, deletes local
 * group conversations and their MsgApi messages for groups not in that list.
 */
package com.quavolia.model.api.sns;

import com.quavolia.db.Convers;
import com.quavolia.db.ConversDao;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LeanUserApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.UserGroup;
import com.quavolia.model.entity.UserGroupList;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.DbUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.simple.eventbus.EventBus;

public class ConversApi {
	
	public static void add(Convers convers){
		DbUtils.getSession().getConversDao().insert(convers);
	}
	
	public static void update(Convers convers){
		DbUtils.getSession().getConversDao().update(convers);
	}
	
	public static void delete(Convers convers){
		DbUtils.getSession().getConversDao().delete(convers);
	}

	/**
	 * Returns conversations newest first by last message time.
	 */
	public static List<Convers> getAllByClientId(String clientId){
		QueryBuilder<Convers> queryBuilder = DbUtils.getSession().getConversDao().queryBuilder();
		queryBuilder.where(ConversDao.Properties.ClientId.eq(clientId));
		queryBuilder.orderDesc(ConversDao.Properties.LastMsgTime);
		return queryBuilder.list();
	}
	
	public static void clearGroupConvers() {
		if (AccountApi.isLogin()){
			LeanUserApi.getUserGroup(UserApi.getUid(),new ApiListener<UserGroupList>(){
				@Override
				public void onSuccess(UserGroupList userGroupList) {
					// An empty or missing group list ends the callback before any deletion, so
					// nothing is removed when the server returns no groups.
					if(userGroupList==null || userGroupList.getData()==null || userGroupList.getData().size()==0){
                        return;
                    }
					List<Convers> converses = getAllByClientId(UserApi.getClientId());
					for(Convers convers:converses){
						// Rows with a null or zero group id are skipped and kept.
						if(convers.getGroupId()==null || convers.getGroupId() == 0) {
							continue;
						}
						boolean isMyGroup = isMyGroup(userGroupList,convers);
						if(!isMyGroup){
							// Deletes the conversation row, then all of its messages, then posts
							// an event tagged unReadCountChange, once per removed conversation.
							delete(get(UserApi.getClientId(),convers.getConversationId()));
							MsgApi.delete(UserApi.getClientId(), convers.getConversationId());
							EventBus.getDefault().post("","unReadCountChange");
						}
					}
				}

				@Override
				public void onFaile() {

				}
			});
		}
	}

	private static boolean isMyGroup(UserGroupList userGroupList,Convers convers) {
		for(UserGroup userGroup:userGroupList.getData()){
			if(userGroup.getId() == convers.getGroupId()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * greenDAO's unique() returns null when no row matches and throws when several rows match.
	 */
	public static Convers get(String clientId,String conversitionId){
		QueryBuilder<Convers> queryBuilder = DbUtils.getSession().getConversDao().queryBuilder();
		queryBuilder.where(ConversDao.Properties.ClientId.eq(clientId));
		queryBuilder.where(ConversDao.Properties.ConversationId.eq(conversitionId));
		return queryBuilder.unique();
	}

	public static Convers getSysConvers(String clientId){
		QueryBuilder<Convers> queryBuilder = DbUtils.getSession().getConversDao().queryBuilder();
		queryBuilder.where(ConversDao.Properties.ClientId.eq(clientId));
		queryBuilder.where(ConversDao.Properties.IsSystem.eq(true));
		return queryBuilder.unique();
	}
	
	/**
	 * The row must already exist, since the result of get is used directly before the update.
	 */
	public static void read(String clientId, String conversitionId) {
		Convers convers = get(clientId, conversitionId);
		convers.setUnReadCount(0);
		ConversApi.update(convers);
	}
	
	/**
	 * Sums unread counts over rows that are not silent; e.g. rows with 2, 5 and 1 unread where the
	 * 5 is marked silent give 3, and a null silent flag counts as not silent.
	 */
	public static int getUnReadCount(String clientId) {
		QueryBuilder<Convers> queryBuilder = DbUtils.getSession().getConversDao().queryBuilder();
		queryBuilder.where(ConversDao.Properties.ClientId.eq(clientId));
		queryBuilder.where(ConversDao.Properties.UnReadCount.notEq(0));
		int total = 0;
		for(Convers convers:queryBuilder.list()){
			if(convers.getIsSilent()!=null && convers.getIsSilent())
				continue;
			total = total+convers.getUnReadCount();
		}
		return total;
	}
}
