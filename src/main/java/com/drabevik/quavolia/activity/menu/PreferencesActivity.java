/*
 * Settings screen that sends taps on its rows to sub-screens (video settings, feedback, about, QR
 * code, password), clears the cache through a popup window and logs the user out. findViews
 * inflates the layout and looks up the rows. initWindow then shows the current cache size and
 * registers this activity as the click listener of each row, so onClick dispatches by comparing
 * the clicked view with the stored fields. The password block and the logout row depend on
 * AccountApi.isLogin and are shown or hidden in findViews, initWindow and again in onResume, so a
 * login state changed elsewhere is picked up on return.
 */
package com.drabevik.quavolia.activity.menu;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LoginApi;
import com.quavolia.model.api.PushApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.sns.utils.SnsApi;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.CleanUtils;
import com.drabevik.quavolia.utils.JPushUtil;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.widgets.ClearCacheWindow;
import com.drabevik.quavolia.widgets.NavigationBar;

import org.simple.eventbus.EventBus;

/**
 * 简述： 设置页
 */
public class PreferencesActivity extends BaseActivity {

    private NavigationBar mNavBar;
    private TextView mClearCacheView;
    private View mVideoPreferencesView;
    private View mFeedbackView;
    private View mAboutView;
    private View mQRCodeView;
    private View mModifyView;
    private View mLogoutView;
    /**
     * Created in initWindow and stopped in onDestroy; the null check there covers a destroy that
     * happens before initWindow has run.
     */
    private RequestQueue mRequestQueue;
    private AlertDialog mEditDialog;
    private AlertDialog alert;
    private ClearCacheWindow mClearCacheWindow;
    private View llPwd;
    /**
     * Passed as the "from" value of the Action when a user without a usable account is sent to the
     * profile-completion page instead of the change-password screen.
     */
    public static final String FROM_MODIFY_PASSWORD = "FromModifyPassword";

    /**
     * Branches are tried in order by view identity. The clear_cache branch matches by id instead,
     * because that button belongs to the ClearCacheWindow, which is built with this activity
     * passed in.
     */
    @Override
    public void onClick(View v) {
        if (v == mVideoPreferencesView) {
            Intent intent = new Intent(this, VideoPreferencesActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (v == mClearCacheView) {
            mClearCacheWindow = new ClearCacheWindow(this, this);
            mClearCacheWindow.show();
        } else if (v == mFeedbackView) {
            Intent intent = new Intent(this, FeedBackActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (v == mAboutView) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (v.getId() == R.id.clear_cache) {
            CleanUtils.clearAllCache(this);
            mClearCacheView.setText(CleanUtils.getTotalCacheSize(this));
            mClearCacheWindow.dismiss();
        } else if (v == mQRCodeView) {
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra(QRCodeActivity.ARG_FROM_SCAN, false);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (v == mModifyView) {
            // Users flagged is_new, or with an empty or null mobile number, go to the generic page
            // with a ResetPwd action titled "complete profile". Everyone else opens the ordinary
            // change-password screen.
            LoginWrapper memberEntity = UserApi.getLocalUserInfo();
            if (memberEntity.is_new || TextUtils.isEmpty(memberEntity.getMobile())) {
                Intent intentIntegral = new Intent(this, GenericActivity.class);
                Action actionIntegral = new Action();
                actionIntegral.type = "ResetPwd";
                actionIntegral.put("from", FROM_MODIFY_PASSWORD);
                intentIntegral.putExtra("android.intent.extra.TITLE_NAME", "完善资料");
                intentIntegral.putExtra("android.intent.extra.ACTION", actionIntegral);
                intentIntegral.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                startActivity(intentIntegral);
            } else {
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        } else if (v == mLogoutView) {
            // Logout runs only from the confirm dialog's listener, never directly from the row
            // tap.
            UiUtil.DialogEnquire(this, "确定要退出登录？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLogOut();
                }
            });
        }
    }

    @Override
    public void getIntents() {

    }

    @Override
    public void findViews() {
        // The layout must be set before any findViewById call. Every view looked up here is used
        // by initWindow, so findViews has to run first.
        setContentView(R.layout.activity_setting);
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mVideoPreferencesView = findViewById(R.id.setting_video_setting);
        mClearCacheView = (TextView) findViewById(R.id.setting_clear_cache);
        mFeedbackView = findViewById(R.id.setting_feedback);
        mAboutView = findViewById(R.id.setting_about);
        mQRCodeView = findViewById(R.id.profile_qr_code);
        mModifyView = findViewById(R.id.profile_modify_password);
        mLogoutView = findViewById(R.id.profile_logout);
        llPwd = 	findViewById(R.id.llPwd);
        // Logged out: both the password block and the logout row are removed from the layout
        // (GONE), not just hidden.
        if (AccountApi.isLogin()) {
            llPwd.setVisibility(View.VISIBLE);
            mLogoutView.setVisibility(View.VISIBLE);
        } else {
            llPwd.setVisibility(View.GONE);
            mLogoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initWindow() {
        mNavBar.setTitle("设置");
        mNavBar.setLeftBack();
        if (AccountApi.isLogin()) {
            mLogoutView.setVisibility(View.VISIBLE);
            llPwd.setVisibility(View.VISIBLE);
        } else {
            mLogoutView.setVisibility(View.GONE);
            llPwd.setVisibility(View.GONE);
        }
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // Button index 1 is handled as back: it closes the screen with the reverse slide
                // animation.
                switch (button) {
                    case 1:
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        break;
                }
            }
        });
        // Built from the application context, so the queue does not hold a reference to this
        // activity.
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mClearCacheView.setText(CleanUtils.getTotalCacheSize(this));
        mVideoPreferencesView.setOnClickListener(this);
        mClearCacheView.setOnClickListener(this);
        mFeedbackView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mQRCodeView.setOnClickListener(this);
        mModifyView.setOnClickListener(this);
        mLogoutView.setOnClickListener(this);
    }

    /**
     * Clears pushed and system notifications first. It then reads the push registration id and
     * unregisters it before the SNS, login, account and local user data are cleared.
     */
    private void requestLogOut() {
        JPushUtil.ClearNotifications();
        NotificationManager mgr = (NotificationManager) QuavoliaApplication.context.getSystemService(NOTIFICATION_SERVICE);
        mgr.cancelAll();
        String regId = JPushUtil.getRegId();
        PushApi.logoutJpush(regId);
        SnsApi.logOut();
        LoginApi.logOut();
        AccountApi.clearAccount();
        UserApi.clearLocalUserInfo();
        // Events are posted under the tags "unReadCountChange" (empty payload) and "freshProfile"
        // (true), so subscribers registered for those tags elsewhere can react to the logout.
        EventBus.getDefault().post("", "unReadCountChange");
        EventBus.getDefault().post(true, "freshProfile");
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        finish();
    }

    /**
     * Back finishes with the reverse slide. The method returns false for every key, back included.
     */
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

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the login state each time the screen becomes visible, for example after
        // returning from a login or from a password screen.
        if (AccountApi.isLogin()) {
            llPwd.setVisibility(View.VISIBLE);
            mLogoutView.setVisibility(View.VISIBLE);
        } else {
            llPwd.setVisibility(View.GONE);
            mLogoutView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the request queue before the superclass tears the activity down.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
