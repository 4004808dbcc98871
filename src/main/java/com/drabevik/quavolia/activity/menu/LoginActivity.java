/*
 * Login screen that offers QQ, WeChat and Weibo authorization through ShareSDK, along with buttons
 * that open account login and phone registration in LoginCenterActivity. A platform button sets
 * the shared listener and calls showUser. On completion the listener stores the account type,
 * token and open id in fields, then requestLoginByThirdPlatform sends them on the UI thread with
 * the push registration id. A successful response saves the account, the "data" preferences and
 * the user info, requests a token, logs in to SnsApi and posts two EventBus events. New users are
 * then sent to the profile completion screen, and the screen finishes either way. EventBus
 * registration happens in findViews and is undone in the overridden finish, which every closing
 * path in this class goes through.
 */
package com.drabevik.quavolia.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LoginApi;
import com.quavolia.model.api.TokenApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.Account;
import com.quavolia.model.entity.ThirdPlatformWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.sns.utils.SnsApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.LoginCenterActivity;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.JPushUtil;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LoginActivity extends BaseActivity {
	private ImageView mExitBtn;
	private ImageView btn_wechat,btn_qq,btn_weibo;
	/**
	 * Written by the listener's onComplete and read by requestLoginByThirdPlatform, so they always
	 * describe the most recent completed authorization.
	 */
	private int accountType;
	private String access_token;
	private String openId;
	private String code;
	/**
	 * Posting any string under this tag closes the login screen through finishLoginActivity.
	 */
	public static final String FINISH_LOGIN_ACTIVITY = "finishLoginActivity";
	 
	/**
	 * A single listener is shared by all three platforms; it tells them apart by platform name.
	 */
	PlatformActionListener listener = new PlatformActionListener() {
		@Override
		public void onError(Platform thirdPlatform, int action,
				Throwable throwable) {
		    Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onComplete(Platform thirdPlatform, int action,
				HashMap<String, Object> result) { 
			String platform = thirdPlatform.getName();
			// QQ maps to 230 and SinaWeibo to 202; any other name, which here means WeChat, maps
			// to 201 and takes its open id from the result map's "openid" entry rather than from
			// the platform's stored user id.
			if(platform.equalsIgnoreCase("QQ")){
				 accountType = 230;
				 access_token = thirdPlatform.getDb().getToken();
				 openId = thirdPlatform.getDb().getUserId();
			}else if(platform.equalsIgnoreCase("SinaWeibo")){
				accountType = 202;
				access_token = thirdPlatform.getDb().getToken();
				openId = thirdPlatform.getDb().getUserId();
			}else{
				accountType = 201;
				access_token = thirdPlatform.getDb().getToken();
				openId = result.get("openid").toString();
			}
		    
			 
			
			// runOnUiThread makes sure the login request, with its toasts and activity calls,
			// starts on the main thread, whichever thread delivered this callback.
			runOnUiThread(new Runnable() {
				public void run() {
					requestLoginByThirdPlatform();
				}
			});
		}
		
		@Override
		public void onCancel(Platform thirdPlatform, int action) {
			Toast.makeText(LoginActivity.this, "您已取消授权", Toast.LENGTH_LONG).show();
		}
	};
    
	
    
	private void requestLoginByThirdPlatform(){
		
		String deviceToken = JPushUtil.getRegId();
		LoginApi.loginByThirdPlatform(accountType, access_token, openId ,deviceToken, new ApiListener<ThirdPlatformWrapper>() {
			@Override
			public void onSuccess(ThirdPlatformWrapper response) {
				// The login time is recorded in milliseconds for every response, including null or
				// failed ones, before they are checked.
				PrefUtil.setLong("login_time", System.currentTimeMillis());

				if (response != null) {
					if (response.isSuccess()) {
						response.getSession_id();
						final String uid = response.getUid();
						Account account = new Account();
						account.setAccountType(accountType);
						account.setOpenId(openId);
						account.setAccess_token(access_token);
						// Seconds, unlike the millisecond values elsewhere: for example, 5,000 ms
						// is stored as 5.
						account.setLoginTime(System.currentTimeMillis() / 1000);
						AccountApi.saveLocalAccount(account);
						SharedPreferences share = getSharedPreferences("data",Context.MODE_PRIVATE);
				        SharedPreferences.Editor editor = share.edit();
				        
				        editor.putLong("time",response.getTimestamp());
				        editor.putString("uid", uid);
				        
				        // commit writes the timestamp and uid synchronously before the user info
				        // is saved.
				        editor.commit();
				        
						UserApi.saveLocalUserInfo(response);
						TokenApi.getToken();
						SnsApi.login();
						
						// Both events are posted after the account, preferences and user info have
						// been stored.
						EventBus.getDefault().post("", "loginSuccess");
						EventBus.getDefault().post(response, "freshProfileAfterLogined");
						// A new user is also sent to GenericActivity with a ResetPwd action marked
						// as coming from PerfectInformation; the finish below runs in both cases.
						if(response.isIs_new())
						{
							Intent intentIntegral = new Intent(LoginActivity.this , GenericActivity.class);
							Action actionIntegral   = new Action();
							actionIntegral.type    = "ResetPwd";
							actionIntegral .put("from" , "PerfectInformation");
							intentIntegral.putExtra("android.intent.extra.TITLE_NAME" , "完善资料" );
							intentIntegral.putExtra("android.intent.extra.ACTION", actionIntegral);
							intentIntegral.putExtra("android.intent.extra.DEFAULT_STYLE", true);	
							startActivity(intentIntegral);
							LoginActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
						}
						finish();
					} else {
						// On a failed response the screen stays open, and a toast appears only
						// when the server sent a message.
						if (response.getMessage() != null) {
							UiUtils.ToastShort(LoginActivity.this, response.getMessage());
						}
					}
				}
			}

			@Override
			public void onFaile() {
				UiUtils.ToastShort(LoginActivity.this, "登录失败，请检查网络");
			}
		});
	}
	 
	    
	@Override
	public void onClick(View v) {
		// Views are matched by identity; the three platform branches differ only in the platform
		// name, and showUser(null) starts authorization, whose result comes back through the
		// shared listener.
		if(v == mExitBtn){
			finish();
		}else if(v== btn_qq){
			Platform platQQ = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);  
			platQQ.setPlatformActionListener(listener);

			platQQ.showUser(null);
		}else if(v ==btn_wechat){
			 
			Platform platWeChat = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME); 
			platWeChat.setPlatformActionListener(listener);
			platWeChat .showUser(null);
		}else if(v == btn_weibo){
			
			Platform paltWeibo = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME); 
			paltWeibo.setPlatformActionListener(listener); 
			paltWeibo.showUser(null);
		}
	}

	@Override
	public void getIntents() {

	}

	@Override
	public void findViews() {
		// Registered here and unregistered in the overridden finish, so the subscription lasts
		// until the screen is closed.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_user_login);
		mExitBtn = (ImageView) findViewById(R.id.user_login_exit);
		btn_qq = (ImageView) findViewById(R.id.qq);
		btn_wechat = (ImageView) findViewById(R.id.wechat);
		btn_weibo = (ImageView) findViewById(R.id.weibo);
		mExitBtn.setOnClickListener(this);
		btn_qq.setOnClickListener(this);
		btn_wechat.setOnClickListener(this);
		btn_weibo.setOnClickListener(this);
		
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		
		// Login and register both open LoginCenterActivity; they differ only in the Action type
		// and the title passed in the extras.
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(LoginActivity.this , LoginCenterActivity.class);
				Action action = new Action();
				action.type = "AccountLogin";
				loginIntent.putExtra("android.intent.extra.TITLE_NAME" ,"登录");
				loginIntent.putExtra("android.intent.extra.ACTION", action);
				startActivity(loginIntent);
				LoginActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(LoginActivity.this , LoginCenterActivity.class);
				Action action = new Action();
				action.type = "PhoneRegisterOne";
				loginIntent.putExtra("android.intent.extra.TITLE_NAME" ,"注册");
				loginIntent.putExtra("android.intent.extra.ACTION", action);
				startActivity(loginIntent);
				LoginActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}

	@Override
	public void initWindow() {

	}
	
	/**
	 * Lets other screens close this one by posting under FINISH_LOGIN_ACTIVITY; the parameter is
	 * ignored.
	 */
	@Subscriber(tag = FINISH_LOGIN_ACTIVITY)
	public void finishLoginActivity(String param) {
		this.finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		EventBus.getDefault().unregister(this);
		overridePendingTransition(R.anim.slide_up_in,R.anim.slide_up_out);
	}
 
}
