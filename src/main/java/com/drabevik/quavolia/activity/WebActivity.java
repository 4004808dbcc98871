/*
 * Shows a web page in a WebView under a navigation bar, taking its URL, title, share image and
 * entry type from intent extras. The base-class hooks read the extras, inflate the layout, then
 * set up the bar and load the page; initWindow needs the fields the other two fill. The back key
 * walks back through WebView history before closing, while the bar's left button closes at once.
 * The right button opens a share sheet for the URL with a trailing app marker removed.
 */
package com.drabevik.quavolia.activity;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.widgets.NavigationBar;

public class WebActivity extends BaseActivity {

    public static final String ARG_URL = "ARG_URL";
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_ENTER_TYPE = "ARG_ENTER_TYPE";

    /**
     * 进入类型，文章
     */
    public static final int TYPE_ARTICLE = 1;

    /**
     * 扫码进入类型
     */
    public static final int TYPE_SCAN_WEB_SITE = 2;

    private NavigationBar mNavBar;
    private String mUrl;
    private String mTitile;
    private WebView mWebView;
    private String mImageUrl;
    private int mType;

    /**
     * Back walks WebView history first; only when there is none does it finish with the slide-out
     * animation, and then it still returns the superclass result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * mUrl must be non-null here. A trailing "/user-agent/quavolia-app" is cut from the shared link,
     * so "a/7/user-agent/quavolia-app" is shared as "a/7".
     */
    private void showOneKeyShare() {
        String url;
        String signal = "/user-agent/quavolia-app";
        if (mUrl.endsWith(signal)) {
            url = mUrl.substring(0, mUrl.length() - signal.length());
        } else {
            url = mUrl;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("嘿设汇文章");
        oks.setTitleUrl(url);
        // Title and URL are joined with no separator, so title "X" and URL "a/7" give the text
        // "Xa/7"; a missing title leaves just the URL.
        oks.setText((mTitile != null ? mTitile : "") + url);
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setImageUrl(mImageUrl);

        oks.show(this);
    }

    @Override
    public void getIntents() {
        // The share image uses the literal key "image", not an ARG_ constant, and a missing entry
        // type reads as 0, which matches neither TYPE_ constant.
        mUrl      = getIntent().getStringExtra(ARG_URL);
        mTitile   = getIntent().getStringExtra(ARG_TITLE);
        mImageUrl = getIntent().getStringExtra("image");
        mType     = getIntent().getIntExtra(ARG_ENTER_TYPE,0);
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_web);
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initWindow() {
        // Needs getIntents and findViews to have run first, since it reads mTitile and mNavBar.
        if (mTitile != null) {
            mNavBar.setTitle(mTitile);
        } else {
            mNavBar.setTitle("内容详情");
        }

        mNavBar.setLeftBack();
        mNavBar.setRightButton(R.drawable.forum_share);
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // 3: right (share) button
                if (button == 3) {
                    showOneKeyShare();
                } else {
                    // Any button other than 3, such as the left back button, closes the screen
                    // without walking WebView history.
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
        Logger.logInfo(mUrl);
        // Every link is loaded in this same WebView and true is returned, so navigation stays
        // inside the activity and builds the history the back key walks.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
               return true;
            }
        });
    }
}
