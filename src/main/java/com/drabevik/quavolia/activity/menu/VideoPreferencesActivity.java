/*
 * Video settings screen of seven toggle rows, each given a display label and a distinct key string
 * through setPreferenceName. findViews must run before initWindow, because initWindow uses every
 * view it looks up. initWindow first names each toggle, then sets its check state. Six rows call
 * setChecked(true) and the headphone row calls the no-argument setChecked(). Back from the nav bar
 * or the back key finishes with the reverse slide.
 */
package com.drabevik.quavolia.activity.menu;

import android.view.KeyEvent;
import android.view.View;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.widgets.NavigationBar;
import com.drabevik.quavolia.widgets.TogglePreferenceView;

/**
 * 简述：视频设置
 */
public class VideoPreferencesActivity extends BaseActivity {

    private NavigationBar mNavBar;
    private TogglePreferenceView mAutoPlayView, mSaveRecordView, mResumeWhenHeadPhoneView;
    private TogglePreferenceView mNotifyWhenNetChangeView, mAlertWhenNotInWifiView;
    private TogglePreferenceView mLockScreenWhenFullScreenView;
    private TogglePreferenceView mResumeWhenFullScreenView;

    /**
     * Nothing on this screen registers this activity as a click listener, so no clicks arrive
     * here.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void getIntents() {

    }

    @Override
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

    @Override
    public void initWindow() {
        mNavBar.setTitle("视频设置");
        mNavBar.setLeftBack();
        // The second argument is the key string, so each row must keep a key distinct from the
        // others.
        mAutoPlayView.setPreferenceName("自动开始播放视频", "AUTO_PLAY");
        mSaveRecordView.setPreferenceName("保存播放记录", "SAVE_RECORD");
        mResumeWhenHeadPhoneView.setPreferenceName("耳机插入时恢复播放", "RESUME_WHEN_HEADPHONE");
        mNotifyWhenNetChangeView.setPreferenceName("网络改变显示通知", "NOTIFY_WHEN_NETWORK_CHANGE");
        mAlertWhenNotInWifiView.setPreferenceName("非WIFI网络播放显示警告", "ALERT_WHEN_PLAY_WITHOUT_WIFI");

        // These two rows cover full-screen playback: screen rotation lock and resuming playback.
        mLockScreenWhenFullScreenView.setPreferenceName("锁定屏幕旋转", "LOCK_SCREEN_ROTATE");
        mResumeWhenFullScreenView.setPreferenceName("恢复视频播放", "RESUME_PLAY_WHEN_FULL_SCREEN");

        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                switch (button) {
                    case 1:
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        break;
                }
            }
        });
        // Check states are applied after setPreferenceName, once every row has its key.
        mAutoPlayView.setChecked(true);

        mSaveRecordView.setChecked(true);
        // The headphone row is the only one set through the no-argument setChecked overload.
        mResumeWhenHeadPhoneView.setChecked();
        mNotifyWhenNetChangeView.setChecked(true);
        mAlertWhenNotInWifiView.setChecked(true);
        mLockScreenWhenFullScreenView.setChecked(true);
        mResumeWhenFullScreenView.setChecked(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }

        return false;
    }
}
