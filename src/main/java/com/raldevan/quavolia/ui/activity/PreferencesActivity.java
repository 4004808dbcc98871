/*
 * Builds the settings screen from four ArrowPreferenceView rows and sends their clicks, plus the
 * clear-cache popup's button, through one onClick. Two rows open other screens. One opens a popup
 * that clears the cache and refreshes the shown size. One opens an edit dialog whose text is
 * posted as feedback with Volley. Feedback is sent only when DataManager reports a logged-in
 * member, and the server's message or a network error text is shown as a toast.
 */
package com.raldevan.quavolia.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.widgets.ArrowPreferenceView;
import com.raldevan.quavolia.ui.widgets.ClearCacheWindow;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.CleanUtils;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class PreferencesActivity extends BaseActivity {
	private NavigationBar mNavBar;
	private ArrowPreferenceView mVideoPreferencesView;
	private ArrowPreferenceView mClearCacheView;
	private ArrowPreferenceView mFeedbackView;
	private ArrowPreferenceView mAboutView;
	private ClearCacheWindow mClearCacheWindow;
	private AlertDialog alert;

	private RequestQueue mRequestQueue;
	private AlertDialog mEditDialog;

	@Override
	public void onClick(View v) {
		// Rows are matched by identity first. The last branch matches by id because that button
		// belongs to ClearCacheWindow, which was given this activity as its click listener.
		if (v == mVideoPreferencesView) {
			Intent intent = new Intent(this, VideoPreferencesActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else if (v == mClearCacheView) {
			mClearCacheWindow = new ClearCacheWindow(this, this);
			mClearCacheWindow.show();
		} else if (v == mFeedbackView) {
			goPostFeedback();
		} else if (v == mAboutView) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else if (v.getId() == R.id.clear_cache) {
			// This branch needs mClearCacheWindow to have been created by a click on the
			// clear-cache row. After clearing, the size is read again so the row shows what
			// remains.
			CleanUtils.clearAllCache(this);
			mClearCacheView
					.setPreferenceValueWithNoArrow(CleanUtils.getTotalCacheSize(this));
			mClearCacheWindow.dismiss();
		}
	}

	@Override
	public void getIntents() {

	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_setting);
		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mVideoPreferencesView = (ArrowPreferenceView) findViewById(R.id.setting_video_setting);
		mClearCacheView = (ArrowPreferenceView) findViewById(R.id.setting_clear_cache);
		mFeedbackView = (ArrowPreferenceView) findViewById(R.id.setting_feedback);
		mAboutView = (ArrowPreferenceView) findViewById(R.id.setting_about);
	}

	@Override
	public void initWindow() {
		mNavBar.setTitle("设置");
		mNavBar.setLeftBack();
		mNavBar.setListener(new NavigationBar.NavigationListener() {
			@Override
			public void onButtonClick(int button) {
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
			}
		});

		mVideoPreferencesView.setPreferenceName("视频设置");
		mClearCacheView.setPreferenceName("清理缓存");
		// The row's value is the current cache size, shown without an arrow.
		mClearCacheView
				.setPreferenceValueWithNoArrow(CleanUtils.getTotalCacheSize(this));
		mFeedbackView.setPreferenceName("意见反馈");
		mAboutView.setPreferenceName("关于嘿设汇");

		mVideoPreferencesView.setOnClickListener(this);
		mClearCacheView.setOnClickListener(this);
		mFeedbackView.setOnClickListener(this);
		mAboutView.setOnClickListener(this);

	}

	private void goPostFeedback(){
		mEditDialog = UiUtils.DialogEdit(this, null, "请在此输入您宝贵的建议...", "留下你的QQ方便我们与您联系~", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The entered feedback is taken from the clicked view's tag.
				String content = v.getTag().toString();
				requestMessage(content);
			}
		});
	}
	private void requestMessage(String content) {
		
		// The queue uses the application context, is created once and is reused for later
		// submissions until onDestroy stops it.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		final HashMap<String, String> params = new HashMap<String, String>();
		// Without a logged-in member, no request is made and a toast asks the user to log in
		// first.
		if(DataManager.getInstance().isLoggedIn(this)){

			params.put("session_id", DataManager.getInstance().getMemberEntity()
					.getSession_id());
			params.put("content", content);
			GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
					Request.Method.POST, "https://www.service.example/api.php?s=/public/suggest", EntityWrapper.class, new Response.Listener<EntityWrapper>() {
						@Override
						public void onResponse(EntityWrapper response) {
							if(response != null){
								if(response.isSuccess()){
									
								}
								// A non-null server message is shown whatever the success flag
								// says.
								if(response.getMessage() != null){
									UiUtils.ToastLong(getApplicationContext(), response.getMessage());
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logger.logInfo(error.toString());
							UiUtils.ToastLong(getApplicationContext(), "提交失败，请检查网络");
						}
					}, this) {
				// Volley reads the session id and content from here when it builds the POST body.
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
			};
			mRequestQueue.add(request);

		} else {
			UiUtils.ToastLong(getApplicationContext(), "请先登录");
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers once the activity is destroyed.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the reverse slide animation. False is returned for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		} 
		return false;
	}
}
