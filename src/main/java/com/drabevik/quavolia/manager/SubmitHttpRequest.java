/*
 * Sends follow and unfollow POST requests for a user through one shared Volley queue and reports
 * the outcome to an ApiListener. Each method builds a form map of the target uid and the current
 * session id, resolves the endpoint through UrlUtil, and queues a GsonRequest whose body is parsed
 * as an EntityWrapper. A reply counts as success only when it is non-null and its error code is 0;
 * any other reply, and any Volley error, goes to onFaile. The two User-based methods also change
 * the user's relationship code in place and post it on the EventBus, while the uid-based ones hand
 * the raw wrapper back.
 */
package com.drabevik.quavolia.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.User;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.quavolia.model.utils.UrlUtil;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public final class SubmitHttpRequest {

	/**
	 * The queue is built once, when the class loads, so QuavoliaApplication.context must already be
	 * set before any of these methods is first called.
	 */
	private final static RequestQueue mRequestQueue = Volley.newRequestQueue(QuavoliaApplication.context);
	
	/**
	 * 关注用户
	 */
	
	public static void followUser(final User user,final ApiListener<Integer> listener){
		// Declared final so the anonymous request subclass below can return it from getParams.
		final HashMap<String, String> params = new HashMap<String, String>();
		//uid:关注对象id
		params.put("uid", user.getInfo().getUid());
		// The session id is read here, when the request is built, not later when the queue sends
		// it.
		params.put("session_id", UserApi.getSessionId());
		String url = UrlUtil.checkHostEnvironment(Config.USER_FOLLOW_USER);
		GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Method.POST,url,EntityWrapper.class,new Response.Listener<EntityWrapper>() {
			@Override
			public void onResponse(EntityWrapper response) {
				if(response!=null && response.getError_code()==0){
					// Following raises the code by 2: 1 becomes 3 and 0 becomes 2; any other value
					// is left as it is, and success is still reported.
					if(user.getRelationship() == 1){
						user.setRelationship(3);
					}else if(user.getRelationship() == 0){
						user.setRelationship(2);
					}
					listener.onSuccess(user.getRelationship());
					// The listener hears the new code before these posts; subscribers get the
					// whole user under the relationship tag and only user.getUid() under
					// attentionSuccess, while the request itself sent the uid from getInfo().
					EventBus.getDefault().post(user,"relationship");
					EventBus.getDefault().post(user.getUid(),"attentionSuccess");
				}else{
					listener.onFaile();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.logInfo(error.toString());
				listener.onFaile();
			}
		},QuavoliaApplication.context){
			// Volley calls this hook to get the form fields of the POST body.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		// The method returns at once; the callbacks above run later, when the reply or error
		// arrives.
		mRequestQueue.add(request);
	}
	
	/**关注用户*/
	public static void attentionUser(String  uid, final ApiListener<EntityWrapper> apiListener){
		final HashMap<String, String> params = new HashMap<String, String>();
		//uid:关注对象id
		params.put("uid", uid);
		params.put("session_id", UserApi.getSessionId());
		String url = UrlUtil.checkHostEnvironment(Config.USER_FOLLOW_USER);
		GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Method.POST,url,EntityWrapper.class,new Response.Listener<EntityWrapper>() {
			@Override
			public void onResponse(EntityWrapper response) {
				// Unlike followUser, no relationship code is changed and no event is posted; the
				// caller gets the wrapper itself.
				if(response!=null && response.getError_code()==0){
					apiListener.onSuccess(response);
				}else{
					apiListener.onFaile();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				apiListener.onFaile();
			}
		},QuavoliaApplication.context){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		mRequestQueue.add(request);
	}
	
	/**取消关注用户*/
	public static void cancelAttentionUser(String  uid, final ApiListener<EntityWrapper> apiListener){
		final HashMap<String, String> params = new HashMap<String, String>();
		//uid:关注对象id
		params.put("uid", uid);
		params.put("session_id", UserApi.getSessionId());
		String url = UrlUtil.checkHostEnvironment(Config.USER_UNFOLLOW_USER);
		GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Method.POST,url,EntityWrapper.class,new Response.Listener<EntityWrapper>() {
			@Override
			public void onResponse(EntityWrapper response) {
				if(response!=null && response.getError_code()==0){
					apiListener.onSuccess(response);
				}else{
					apiListener.onFaile();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				apiListener.onFaile();
			}
		},QuavoliaApplication.context){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		mRequestQueue.add(request);
	}
	
	/**
	 * 取消关注用户
	 */
	public static void cancleFollowUser(final User user,final ApiListener<Integer> listener){
		final HashMap<String, String> params = new HashMap<String, String>();
		//uid:关注对象id
		params.put("uid", user.getInfo().getUid());
		params.put("session_id", UserApi.getSessionId());
		String url = UrlUtil.checkHostEnvironment(Config.USER_UNFOLLOW_USER);
		GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Method.POST,url,EntityWrapper.class,new Response.Listener<EntityWrapper>() {
			@Override
			public void onResponse(EntityWrapper response) {
				if(response!=null && response.getError_code()==0){
					// Unfollowing lowers the code by 2: 2 becomes 0 and 3 becomes 1; other values
					// stay unchanged.
					if(user.getRelationship() == 2){
						user.setRelationship(0);
					}else if( user.getRelationship() == 3){
						user.setRelationship(1);
					}
					// Here the event is posted before the listener is told, the reverse of
					// followUser, and no attentionSuccess event is sent.
					EventBus.getDefault().post(user,"relationship");
					listener.onSuccess(user.getRelationship());
				}else{
					listener.onFaile();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onFaile();
			}
		},QuavoliaApplication.context){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		mRequestQueue.add(request);
	}
}
