/*
 * Shows a web page under a navigation bar that has only a back button, using the title and URL
 * from the launching intent's "title" and "url" extras. getIntents and findViews must run before
 * initWindow, because initWindow reads the stored title, URL, bar and web view to fill the bar and
 * load the page.
 */
package com.drabevik.quavolia.activity.forum;

import android.util.Log;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.widgets.HiWebView;
import com.drabevik.quavolia.widgets.NavigationBar;

public class AdvertiseActivity extends BaseActivity {
    private NavigationBar mBar;
    private HiWebView mWebView;
    private String mUrl;
    private String title;

    @Override
    public void getIntents() {
        title = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_advertise);
        mBar = (NavigationBar) findViewById(R.id.advertise_navigation);
        mWebView = (HiWebView) findViewById(R.id.ad_webView);
    }

    @Override
    public void initWindow() {
        mBar.setLeftBack();
        mBar.setTitle(title);
        mBar.setListener(new NavigationBar.NavigationListener() {

            @Override
            public void onButtonClick(int button) {
                // Only button code 1 is acted on: it closes the screen and plays the
                // slide-in/slide-out animation pair.
                if (button == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
        // Only URLs containing "quavolia" get the "/user-agent/quavolia-app" path suffix; any other
        // value, including null, is loaded as passed.
        if (mUrl != null && mUrl.contains("quavolia")) {
            mWebView.loadUrl(mUrl + "/user-agent/quavolia-app");
            Log.e("xxx", mUrl + "/user-agent/quavolia-app");
        } else {
            mWebView.loadUrl(mUrl);
            Log.e("xxx", String.valueOf(mUrl));
        }
    }

}
