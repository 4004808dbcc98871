/*
 * Gets a login token and checks whether the stored one is still valid, by sending JSON bodies
 * through HiApiUtils.doPost. The getToken variants that take no credentials read the account type
 * and credentials from PrefUtil and pass them to the four-argument getToken. When that call
 * succeeds, the returned token is saved under the "token" preference before the caller is told.
 * getTokenInfo reads that saved token and asks the server about it. It falls back to getToken when
 * the token is empty or expired, or when the info request fails.
 */
package com.drabevik.quavolia.network;

import android.text.TextUtils;

import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.network.entity.Token;
import com.drabevik.quavolia.network.hiutils.HiApiUtils;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.utils.ImeilUtil;
import com.drabevik.quavolia.utils.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token获取接口
 * 
 */
public class TokenApi {

	/*
     * 获取TOKEN接口
     * account 为第3方账号（来自QQ，微新，微博）或者本应用注册账号
     * secret  本应用账号的密码
     * type 账号类型
     * */
	public static void getToken(String account, String secret, int type, ApiListener<Token> lisener) {
		JSONObject mRequestParam = new JSONObject();
		try {
			mRequestParam.put("account", account);
			mRequestParam.put("secret", secret);
			// The type goes out as text, so 201 is sent as "201".
			mRequestParam.put("type", String.valueOf(type));
			mRequestParam.put("device", ImeilUtil.getIMEI(QuavoliaApplication.context));
		} catch (JSONException e) {
			// A JSONException is only printed, and the POST below is still sent with whatever
			// fields were added before it.
			e.printStackTrace();
		}
		String api = "https://api.appserver.example/v1/token";
		HiApiUtils.doPost(api, mRequestParam, Token.class, lisener);
	}
	
	/*
	 * 获取TOKEN接口 直接从pref中读取服务器参数，并保存
	 * 如果获取失败，监听自动失败
	 * */
	public static void getToken(final ApiListener<Token> listener) {
		
		String account = "";
		String pass = "";
		int type = PrefUtil.getInt("accountType");
		
		// Account type 200 sends the stored account and password. Types 201 to 203 send openId
		// with an empty password. Any other value sends an empty account and an empty password.
		switch (type) {
		// 本应用注册账号
		case 200:
			account = PrefUtil.getString("account");
			pass = PrefUtil.getString("password");
			break;
		// 第3方账号
		case 201:
		case 202:
		case 203:
			account = PrefUtil.getString("openId");
			break;
		default:
			break;
		}
		
		
		getToken(account, pass, type, new ApiListener<Token>() {
			
			@Override
			public void onSuccess(Token entity) {
				 // The token is saved before the listener is told, so a later getTokenInfo reads
				 // the new value.
				 PrefUtil.setString("token", entity.getToken()); 
				 if(listener != null)
					 listener.onSuccess(entity);
			}
			
			@Override
			public void onFaile() {
				if(listener != null)
					listener.onFaile();
			}
		});
	}
	
	public static void getToken() {
		// A null listener refreshes the stored token with no callback, because of the null checks
		// in both handlers.
		getToken(null);
	}
	
	/**
	 * 查看Token的基本信息
	 */
	public static void getTokenInfo(final ApiListener listener) {
		String token = PrefUtil.getString("token");
		if(TextUtils.isEmpty(token))
			getToken(listener);
		else {
			JSONObject mRequestParam = new JSONObject();
			try {
				mRequestParam.put("token", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String api = "https://api.appserver.example/v1/token/info";
			HiApiUtils.doPost(api, mRequestParam, TokenInfo.class, new ApiListener<TokenInfo>() {

				@Override
				public void onSuccess(TokenInfo entity) {	
					// Milliseconds are turned into whole seconds before the comparison. For
					// example, 5,000,500 ms gives 5,000, so an expire_in of 5,001 counts as valid
					// and 5,000 does not. When the token is valid, the listener gets null rather
					// than an entity.
					if(System.currentTimeMillis()/1000 < entity.getExpire_in()) {
						listener.onSuccess(null);
					}else{
						getToken(listener);
					}
				}

				@Override
				public void onFaile() {
					getToken(listener);
				}
			});
		}
	}
	
	
	
 }
