/*
 * Shows the privacy policy bundled in the app's assets in a WebView, under a navigation bar. The
 * bar's back button and the hardware back key both close the screen with a slide animation.
 */
package com.drabevik.quavolia.activity.menu;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.widgets.NavigationBar;

/**
 * 关于页面进入的隐私政策，内容为应用自带的网页
 */
public class ServiceAgreementActivity extends BaseActivity {

    /**
     * The policy page shipped in the app's assets.
     */
    public static final String PRIVACY_POLICY_URL = "file:///android_asset/privacy_policy.html";

    private NavigationBar mNavBar;
    private WebView mWebView;

    @Override
    public void getIntents() {
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_service_agreement);
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mWebView = (WebView) findViewById(R.id.wv_agreement);
    }

    @Override
    public void initWindow() {
        mNavBar.setTitle("隐私政策");
        mNavBar.setLeftBack();
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
        // The page loads from the asset file, so it needs no network.
        mWebView.loadUrl(PRIVACY_POLICY_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen, even if the WebView has followed a link to another page,
        // because its history is not consulted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
