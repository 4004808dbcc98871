package com.drabevik.quavolia.activity.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.api.SplashScreenApi;
import com.quavolia.model.entity.SplashScreenWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.Config;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.utils.DeviceUtil;
import com.drabevik.quavolia.utils.GotoPageUtil;

/**
 * 启动页：新版本首次打开时进入引导页，否则显示上次缓存的启动广告并刷新缓存，稍后进入主页
 */
public class FirstActivity extends Activity {

    /**
     * How long the splash stays before the main screen opens, in milliseconds.
     */
    private static final long SPLASH_TIME = 2000;

    private Handler mHandler = new Handler();
    /**
     * Set once this screen has moved on (main screen or ad), so the delayed jump does nothing more.
     */
    private boolean isLeft;

    private Runnable mGotoMain = new Runnable() {
        @Override
        public void run() {
            gotoMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide shows once per app version: StartActivity stores the version it was shown for.
        String shownVersion = getSharedPreferences(StartActivity.FIRST_ENTER, Context.MODE_PRIVATE)
                .getString("VERSION_NAME", "");
        if (Config.IS_SHOW_GUIDE_PAGE && !shownVersion.equals(DeviceUtil.getAppVersionName(this))) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_first);
        showSplashScreen();
        refreshSplashScreen();
        TextView tvSkip = (TextView) findViewById(R.id.tv_skip);
        tvSkip.setText("跳过");
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMain();
            }
        });
        mHandler.postDelayed(mGotoMain, SPLASH_TIME);
    }

    /**
     * Shows the ad cached by an earlier start; with none cached the default splash stays.
     */
    private void showSplashScreen() {
        SimpleDraweeView ivSplash = (SimpleDraweeView) findViewById(R.id.iv_splash);
        final SplashScreenWrapper splashScreen = SplashScreenApi.getSplashScreen();
        if (splashScreen == null || TextUtils.isEmpty(splashScreen.getPic_url())) {
            return;
        }
        FrescoUtil.showImg(ivSplash, splashScreen.getPic_url());
        if (!TextUtils.isEmpty(splashScreen.getUrl())) {
            ivSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLeft) {
                        return;
                    }
                    isLeft = true;
                    mHandler.removeCallbacks(mGotoMain);
                    // The ad page opens MainActivity itself when it is closed (no picture given).
                    GotoPageUtil.gotoPage(FirstActivity.this, "1", splashScreen.getUrl(), splashScreen.getTitle());
                    finish();
                }
            });
        }
    }

    /**
     * Asks for the ad of this screen size and caches it for the next start.
     */
    private void refreshSplashScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SplashScreenApi.getSplashScreen(dm.widthPixels, dm.heightPixels, new ApiListener<SplashScreenWrapper>() {
            @Override
            public void onSuccess(SplashScreenWrapper splashScreenWrapper) {
                SplashScreenApi.SaveSplashScreen(splashScreenWrapper);
            }

            @Override
            public void onFaile() {
            }
        });
    }

    private void gotoMain() {
        if (isLeft) {
            return;
        }
        isLeft = true;
        mHandler.removeCallbacks(mGotoMain);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mGotoMain);
        super.onDestroy();
    }
}
