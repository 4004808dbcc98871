/*
 * Keeps the signed-in user's profile in key-value preferences and builds profile requests from it.
 * saveLocalUserInfo writes a LoginWrapper field by field under fixed keys, getLocalUserInfo
 * rebuilds a new LoginWrapper from the same keys, and clearLocalUserInfo removes them, so the
 * three methods must keep the same key set. The stored session id and uid are read back by the
 * getters and put into the POST parameter maps given to ApiUtils.doPost, whose listener receives
 * the parsed wrapper.
 */
package com.quavolia.model.api;

import com.quavolia.model.entity.CheckInfo;
import com.quavolia.model.entity.ContactStatisticsWrapper;
import com.quavolia.model.entity.GalleryListWrapper;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.entity.ThirdPlatformWrapper;
import com.quavolia.model.entity.UserEntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.PrefUtil;

import java.util.HashMap;

public class UserApi {
	//存储当前用户信息
	public static void saveLocalUserInfo(LoginWrapper memberEntity){
		// Clearing first means keys written only conditionally, the check counts and is_new, never
		// carry over from a previous user when the new entity lacks them.
		clearLocalUserInfo();
		PrefUtil.setString("avatar128_url", memberEntity.getAvatar128_url());
		PrefUtil.setString("avatar_url", memberEntity.getAvatar_url());
		PrefUtil.setString("name", memberEntity.getName());
		PrefUtil.setString("session_id", memberEntity.getSession_id());
		PrefUtil.setString("signature", memberEntity.getSignature());
		PrefUtil.setString("title", memberEntity.getTitle());
		PrefUtil.setString("tox_money", memberEntity.getTox_money());
		PrefUtil.setString("mobile", memberEntity.getMobile());
		PrefUtil.setString("uid", memberEntity.getUid());
		PrefUtil.setInt("group",memberEntity.getGroup());
		PrefUtil.setString("collect", memberEntity.getMy_favorite_count());
		PrefUtil.setString("attention", memberEntity.getMy_follow_count());
		PrefUtil.setString("fans", memberEntity.getFollow_me_count());
		if(memberEntity.getIscheck()!=null){
			PrefUtil.setInt("is_check_con_num", memberEntity.getIscheck().getCon_num());
			PrefUtil.setInt("is_check_total_num", memberEntity.getIscheck().getTotal_num());
		}
		// Only third-party logins carry the is_new flag; for any other login the key stays removed
		// and getLocalUserInfo reads it back as false.
		if(memberEntity instanceof ThirdPlatformWrapper){
			PrefUtil.setBoolean("is_new", ((ThirdPlatformWrapper) memberEntity).isIs_new());
		}
	}

	/***获取当前用户信息*/
	public static LoginWrapper getLocalUserInfo(){
		LoginWrapper memberEntity = new LoginWrapper();
		memberEntity.setAvatar128_url(PrefUtil.getString("avatar128_url"));
		memberEntity.setAvatar_url(PrefUtil.getString("avatar_url"));
		memberEntity.setName(PrefUtil.getString("name"));
		memberEntity.setSession_id(PrefUtil.getString("session_id"));
		memberEntity.setSignature(PrefUtil.getString("signature"));
		memberEntity.setTitle(PrefUtil.getString("title"));
		memberEntity.setTox_money(PrefUtil.getString("tox_money"));
		memberEntity.setMobile(PrefUtil.getString("mobile"));
		memberEntity.setUid(PrefUtil.getString("uid"));
		memberEntity.setGroup(PrefUtil.getInt("group"));
		memberEntity.setMy_favorite_count(PrefUtil.getString("collect"));
		memberEntity.setMy_follow_count(PrefUtil.getString("attention"));
		memberEntity.setFollow_me_count(PrefUtil.getString("fans"));
		int conNum = PrefUtil.getInt("is_check_con_num");
		int totalNum = PrefUtil.getInt("is_check_total_num");
		// A CheckInfo is rebuilt only when at least one count is positive, so one saved with
		// con_num 0 and total_num 0 reads back as null rather than as a CheckInfo holding zeros.
		if(conNum>0 || totalNum>0){
			CheckInfo checkInfo = new CheckInfo();
			checkInfo.setCon_num(conNum);
			checkInfo.setTotal_num(totalNum);
			memberEntity.setIscheck(checkInfo);
		}else{
			memberEntity.setIscheck(null);
		}
		memberEntity.is_new = PrefUtil.getBoolean("is_new", false);
		return memberEntity;
	}
	public static void clearLocalUserInfo(){
		PrefUtil.remove("avatar128_url");
		PrefUtil.remove("avatar_url");
		PrefUtil.remove("name");
		PrefUtil.remove("session_id");
		PrefUtil.remove("signature");
		PrefUtil.remove("title");
		PrefUtil.remove("tox_money");
		PrefUtil.remove("mobile");
		PrefUtil.remove("uid");
		PrefUtil.remove("group");
		PrefUtil.remove("collect");
		PrefUtil.remove("attention");
		PrefUtil.remove("fans");
		PrefUtil.remove("is_check_con_num");
		PrefUtil.remove("is_check_total_num");
		PrefUtil.remove("is_new");
	}

	public static String getSessionId(){
		return PrefUtil.getString("session_id");
	}
	public static String getUid(){
		return PrefUtil.getString("uid");
	}
	public static void getAddressBookStatistics(ApiListener<ContactStatisticsWrapper> listener){
		String url = Config.GET_CONTACT_STATISTICS;
		HashMap<String, String> params = new HashMap<>();
		params.put("session_id", getSessionId());
		ApiUtils.doPost(url, params, ContactStatisticsWrapper.class, listener);
	}
	/**
	 * Prefixes the stored uid with "c", so uid "42" gives client id "c42"; ConversApi uses this
	 * value to scope conversation and message rows to the current user.
	 */
	public static String getClientId() {
		return "c"+getUid();
	}

	public static void getUserInfo(String uid, ApiListener<UserEntityWrapper> listener) {
		String url = Config.GET_PROFILE_URL;
		HashMap<String, String> params = new HashMap<String, String>();
		// A null uid means the current user's own profile, sent without a session id; for an
		// explicit uid the session id is added only while logged in.
		if(uid==null)
			uid = getUid();
		else if(AccountApi.isLogin())
			params.put("session_id", getSessionId());
		params.put("uid", uid);
		ApiUtils.doPost(url, params, UserEntityWrapper.class, listener);
	}
	/**
	 * Follows the same uid and session rule as getUserInfo; the page number is sent as given and
	 * each request asks for 30 items.
	 */
	public static void getUserGalleryList(String uid, int page, ApiListener<GalleryListWrapper> listener) {
		String url = Config.USER_WORK;
		HashMap<String, String> params = new HashMap<String, String>();
		if(uid==null)
			uid = getUid();
		else if(AccountApi.isLogin())
			params.put("session_id", getSessionId());
		params.put("uid", uid);
		params.put("page", String.valueOf(page));
		params.put("count", "30");
		ApiUtils.doPost(url, params, GalleryListWrapper.class, listener);
	}
	
}
