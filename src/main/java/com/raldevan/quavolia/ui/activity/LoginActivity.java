/*
 * Signs a user in either with an account and password or through a QQ, WeChat or Weibo
 * authorization, posts the credentials with Volley and stores the logged-in member when the server
 * reports success. Clicks are routed through onClick. The password path runs requestLogin and then
 * requestJpush with the returned session id. The third-party path starts with a ShareSDK showUser
 * call and reaches the shared listener, which fills platform, access_token and openId before
 * requestLoginByThirdPlatform reads them on the UI thread. The last account name is kept in its
 * own preferences file and restored by recallMe, and a successful login closes the screen.
 */
package com.raldevan.quavolia.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.quavolia.model.utils.ApiUtils;
import com.raldevan.quavolia.network.entity.LoginWrapper;
import com.raldevan.quavolia.network.entity.ThirdPlatformWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.DeviceUtil;
import com.drabevik.quavolia.utils.PrefUtil;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登入的界面
 * 
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Used both as the preferences file name and as the key inside that file that holds the last
	 * account name.
	 */
	private static final String LAST_LOGIN = "LAST_LOGIN";

	private ImageView mExitBtn;

	private EditText mAccountView;

	private EditText mPasswordView;

	private TextView mFindPasswordBtn;

	private Button mRegisterBtn;

	private Button mSubmitBtn;

	/**
	 * Created for each password login and dismissed by either response callback; the third-party
	 * path never shows it.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Fetched from ApiUtils before each login request; requestJpush reuses the value that
	 * requestLogin set just before it.
	 */
	private RequestQueue mRequestQueue;

	private Button btn_qq;
	private Button btn_wechat;
	private Button btn_weibo;

	/**
	 * access_token, openId and platform are written by listener.onComplete for the platform just
	 * authorized, and then read by requestLoginByThirdPlatform.
	 */
	private String access_token;
	private String openId;
	private String code;
	private String platform;

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so each branch handles one of the buttons wired in
		// findViews, and any other view does nothing.
		if (v == mSubmitBtn) {
			// Input made only of whitespace counts as empty, but the untrimmed text is what gets
			// sent.
			if (mAccountView.getText().toString().trim().length() == 0) {
				UiUtils.ToastShort(this, "请输入用户名");
				return;
			}

			if (mPasswordView.getText().toString().trim().length() == 0) {
				UiUtils.ToastShort(this, "请输入密码");
				return;
			}

			requestLogin();
		} else if (v == mExitBtn) {
			finish();
		} else if (v == mRegisterBtn) {
			Intent intent = new Intent(this, RegisterGroupActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);

		} else if (v == mFindPasswordBtn) {
			Intent intent = new Intent(this, ForgetPasswordVerifyActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

		} else if (v == btn_qq) {
			System.out.println("OnClick");
			Platform platQQ = ShareSDK.getPlatform(LoginActivity.this,
					QQ.NAME);
			platQQ.setPlatformActionListener(listener);
			// The outcome arrives asynchronously in listener, not here.
			platQQ.showUser(null);
		} else if (v == btn_wechat) {
			Platform platWeChat = ShareSDK.getPlatform(LoginActivity.this,
					Wechat.NAME);
			platWeChat.setPlatformActionListener(listener);
			platWeChat.showUser(null);
		} else if (v == btn_weibo) {
			Platform paltWeibo = ShareSDK.getPlatform(LoginActivity.this,
					SinaWeibo.NAME);
			paltWeibo.setPlatformActionListener(listener);
			paltWeibo.showUser(null);
		}
	}

	@Override
	public void getIntents() {
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_user_login);
		mExitBtn = (ImageView) findViewById(R.id.user_login_exit);
		mAccountView = (EditText) findViewById(R.id.user_login_account);
		mPasswordView = (EditText) findViewById(R.id.user_login_pswd);
		mRegisterBtn = (Button) findViewById(R.id.user_login_register);
		mFindPasswordBtn = (TextView) findViewById(R.id.user_login_find_password);
		mSubmitBtn = (Button) findViewById(R.id.user_login_submit);
		btn_qq = (Button) findViewById(R.id.qq);
		btn_wechat = (Button) findViewById(R.id.wechat);
		btn_weibo = (Button) findViewById(R.id.weibo);

		mExitBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mFindPasswordBtn.setOnClickListener(this);
		// Underlines the find-password text.
		mFindPasswordBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_qq.setOnClickListener(this);
		btn_wechat.setOnClickListener(this);
		btn_weibo.setOnClickListener(this);
	}

	@Override
	public void initWindow() {
		// Puts the name saved by rememberMe into the account field.
		recallMe();
		ShareSDK.initSDK(this);
	}

	private void requestLogin() {

		// The dialog is shown before the request is queued and is dismissed in both callbacks; if
		// either callback skipped the dismiss, the dialog would stay on screen.
		mProgressDialog = UiUtils.DialogSystemLoading(this);
		mRequestQueue = ApiUtils.getRequestQueue();

		// 开始登录

		TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client", "Android-"+DeviceUtil.id(this));
		params.put("type", "3");
		params.put("username", mAccountView.getText().toString());
		params.put("password", mPasswordView.getText().toString());

		GsonRequest<LoginWrapper> request = new GsonRequest<LoginWrapper>(
				Method.POST, "https://www.service.example/api.php?s=/user/login", LoginWrapper.class,
				new Listener<LoginWrapper>() {
					@Override
					public void onResponse(LoginWrapper response) {
						mProgressDialog.dismiss();
						// 设置登录时间
						PrefUtil.setLong("login_time",System.currentTimeMillis());
						rememberMe(mAccountView.getText().toString());
						if (response != null) {
							if (response.isSuccess()) {
								// jPush设备，绑定
								String session_id = response.getSession_id();
								String uid = response.getUid();
								// The uid and the server timestamp go into the shared data
								// preferences, the same file that requestJpush reads reg_id from.
								SharedPreferences share = getSharedPreferences(
										"data", MODE_PRIVATE);
								SharedPreferences.Editor editor = share.edit();
								editor.putLong("time",
										response.getTimestamp());
								editor.putString("uid", uid);
								editor.commit();
								// Its response is ignored, and the finish() below does not wait
								// for it.
								requestJpush(session_id);

								Log.w("app", "login success");
								DataManager.getInstance().saveLoggedInMember(
										LoginActivity.this, response);
								finish();
							} else {
								// A failed response without a message shows nothing and leaves the
								// screen open.
								if (response.getMessage() != null) {
									UiUtils.ToastShort(LoginActivity.this,
											response.getMessage());
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
						// Network errors are only logged, so the user sees the dialog close with
						// no message.
						Log.i("login", "" + error);
					}
				}, this) {
			// Volley asks for these form fields when it builds the POST body; params is captured
			// from the enclosing method.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

		};

		mRequestQueue.add(request);

	}

	private void requestJpush(String session_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		SharedPreferences share = getSharedPreferences("data", MODE_PRIVATE);
		// An empty string is sent when no registration id has been stored yet.
		String reg_id = share.getString("reg_id", "");
		params.put("session_id", session_id);
		params.put("reg_id", reg_id);
		// Both callbacks are empty, so the outcome of this registration is never reported.
		GsonRequest<Object> request = new GsonRequest<Object>(Method.POST,
				"https://www.service.example/api.php?s=user/registerUserPushID", null, new Listener<Object>() {

					@Override
					public void onResponse(Object response) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		mRequestQueue.add(request);
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, including a successful login, gets this slide-up exit animation unless
		// a caller overrides it afterwards.
		this.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
	}

	/**
	 * 记得上次登录的用户名
	 */
	private void recallMe() {
		SharedPreferences sp = getSharedPreferences(LAST_LOGIN,
				Context.MODE_PRIVATE);
		mAccountView.setText(sp.getString(LAST_LOGIN, ""));
	}

	/**
	 * 记住用户名
	 * 
	 * @param account
	 *            用户名
	 */
	private void rememberMe(String account) {
		SharedPreferences sp = getSharedPreferences(LAST_LOGIN,
				Context.MODE_PRIVATE);
		// Overwrites the single stored name, so only the most recent account is remembered.
		sp.edit().putString(LAST_LOGIN, account).commit();
	}

	/**
	 * Shared by all three platform buttons; onComplete hands the network request to the UI thread
	 * through runOnUiThread.
	 */
	PlatformActionListener listener = new PlatformActionListener() {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			System.out.println("arg2" + arg2.toString());
			platform = arg0.getName();

			// For QQ and Weibo the open id comes from the platform's stored user id; otherwise, as
			// for WeChat, it is taken from the openid entry of the returned user map.
			if (platform.equalsIgnoreCase("QQ")
					|| (platform.equalsIgnoreCase("SinaWeibo"))) {
				access_token = arg0.getDb().getToken();
				openId = arg0.getDb().getUserId();

			} else {
				access_token = arg0.getDb().getToken();
				openId = arg2.get("openid").toString();
				System.out.println("openId" + openId);

			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					requestLoginByThirdPlatform();
				}
			});

		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Toast.makeText(LoginActivity.this, "您已取消授权",
					Toast.LENGTH_LONG).show();

		}
	};

	private void requestLoginByThirdPlatform() {

		// 开始登录

		mRequestQueue = ApiUtils.getRequestQueue();
		HashMap<String, String> params = new HashMap<String, String>();
		// Matching is case-sensitive for QQ and SinaWeibo but not for Wechat; a name that matches
		// none of them leaves only client in the params.
		if (platform.equals("QQ")) {
			params.put("platform", "qq");
			params.put("access_token", access_token);
			params.put("openId", openId);
		} else if (platform.equals("SinaWeibo")) {
			params.put("platform", "weibo");
			params.put("access_token", access_token);
			params.put("openId", openId);
		} else if (platform.equalsIgnoreCase("Wechat")) {
			params.put("platform", "weixin");
			params.put("access_token", access_token);
			params.put("openId", openId);
			// WeChat requests add a fixed code value of android.
			params.put("code", "android");
		}
		// client is added for every platform and joins a fixed prefix with DeviceUtil.id.
		params.put("client", "Android-"+DeviceUtil.id(this));

		GsonRequest<ThirdPlatformWrapper> request = new GsonRequest<ThirdPlatformWrapper>(
				Method.POST, "https://www.service.example/api.php?s=/User/loginByThirdPartyOpenPlatform ",
				ThirdPlatformWrapper.class,
				new Listener<ThirdPlatformWrapper>() {
					@Override
					public void onResponse(ThirdPlatformWrapper response) {
						// 设置登录时间
						PrefUtil.setLong("login_time",System.currentTimeMillis());
						if (response != null) {
							if (response.isSuccess()) {
								
								Log.w("app", "login success");
								DataManager.getInstance().saveLoggedInMember(
										LoginActivity.this, response);
								// A new account is sent to RegisterActivity with the
								// isCompeleteInfo extra set to true; in both branches this screen
								// then closes.
								if (response.isIs_new()) {
									Intent intent = new Intent(
											LoginActivity.this,
											RegisterActivity.class);
									intent.putExtra("isCompeleteInfo", true);
									startActivity(intent);
									overridePendingTransition(
											R.anim.slide_right_in,
											R.anim.slide_left_out);
									finish();
								} else {
									finish();
								}
							} else {
								if (response.getMessage() != null) {
									UiUtils.ToastShort(LoginActivity.this,
											response.getMessage());
								}
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("isError");
						// Unlike the password path, a network failure here is shown to the user.
						UiUtils.ToastShort(LoginActivity.this, "登录失败，请检查网络");
					}
				}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

		};
		mRequestQueue.add(request);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键,
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// For the back key, this replaces the slide-up transition set in finish() with a
			// slide-back pair.
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);

		}
		return false;
	}
}
