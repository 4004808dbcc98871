/*
 * Shows seven toggle rows for video playback preferences, each given a visible label and a key
 * string through setPreferenceName. findViews must run before initWindow, which labels the
 * toggles, wires the back button and finally calls setChecked on each one. onClick and getIntents
 * have empty bodies here.
 */
package com.raldevan.quavolia.ui.activity;

import android.view.KeyEvent;
import android.view.View;

import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.raldevan.quavolia.ui.widgets.TogglePreferenceView;
import com.drabevik.quavolia.R;

public class VideoPreferencesActivity extends BaseActivity {
	private NavigationBar mNavBar;
	private TogglePreferenceView mAutoPlayView;
	private TogglePreferenceView mSaveRecordView;
	private TogglePreferenceView mResumeWhenHeadPhoneView;
	private TogglePreferenceView mNotifyWhenNetChangeView;
	private TogglePreferenceView mAlertWhenNotInWifiView;
	private TogglePreferenceView mLockScreenWhenFullScreenView;
	private TogglePreferenceView mResumeWhenFullScreenView;

	public void onClick(View v) {

	}

	public void getIntents() {

	}

	public void findViews() {
		setContentView(R.layout.activity_video_preferences);

		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mAutoPlayView = (TogglePreferenceView) findViewById(R.id.preference_auto_play);
		mSaveRecordView = (TogglePreferenceView) findViewById(R.id.preference_save_record);
		mResumeWhenHeadPhoneView = (TogglePreferenceView) findViewById(R.id.preference_resume_when_headphone);
		mNotifyWhenNetChangeView = (TogglePreferenceView) findViewById(R.id.preference_notify_when_network_change);
		mAlertWhenNotInWifiView = (TogglePreferenceView) findViewById(R.id.preference_alert_when_not_in_wifi);
		mLockScreenWhenFullScreenView = (TogglePreferenceView) findViewById(R.id.preference_lock_screen_when_full_screen);
		mResumeWhenFullScreenView = (TogglePreferenceView) findViewById(R.id.preference_resume_when_full_screen);
	}

	public void initWindow() {
		mNavBar.setTitle("视频设置");

		// setLeftBack sets up the left button that the listener below handles as button 1.
		mNavBar.setLeftBack();

		// The first argument is the label shown on the row; the second is the key string the row
		// is bound to.
		mAutoPlayView.setPreferenceName("自动开始播放视频", "AUTO_PLAY");
		mSaveRecordView.setPreferenceName("保存播放记录", "SAVE_RECORD");
		mResumeWhenHeadPhoneView.setPreferenceName("耳机插入时恢复播放",
				"RESUME_WHEN_HEADPHONE");
		mNotifyWhenNetChangeView.setPreferenceName("网络改变显示通知",
				"NOTIFY_WHEN_NETWORK_CHANGE");
		mAlertWhenNotInWifiView.setPreferenceName("非WIFI网络播放显示警告",
				"ALERT_WHEN_PLAY_WITHOUT_WIFI");
		mLockScreenWhenFullScreenView.setPreferenceName("锁定屏幕旋转",
				"LOCK_SCREEN_ROTATE");
		mResumeWhenFullScreenView
				.setPreferenceName("恢复视频播放", "RESUME_PLAY_WHEN_FULL_SCREEN");

		// Button 1 finishes with the same reverse slide used by the back key.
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

		// These calls come after every setPreferenceName call, so each row already has its key
		// when its checked state is set.
		mAutoPlayView.setChecked(true);
		mSaveRecordView.setChecked(true);
		mResumeWhenHeadPhoneView.setChecked();
		mNotifyWhenNetChangeView.setChecked(true);
		mAlertWhenNotInWifiView.setChecked(true);
		mLockScreenWhenFullScreenView.setChecked(true);
		mResumeWhenFullScreenView.setChecked(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the nav bar's back button, finishing with the left-in,
		// right-out slide.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		return false;
	}

}
