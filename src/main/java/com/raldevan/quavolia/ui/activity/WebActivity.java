/*
 * Shows a web page for articles and scanned links in a WebView under a navigation bar with back
 * and share buttons. getIntents reads the URL, title and image URL from the Intent, and findViews
 * inflates the layout and finds the views. initWindow uses the results of both, so it depends on
 * them having run first. Links open inside the same WebView, so Back walks its history before
 * closing, and sharing sends the page URL without its app suffix.
 */
package com.raldevan.quavolia.ui.activity;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;

/**
 * 汇文章和扫一扫的网页
 */
public class WebActivity extends BaseActivity {
    public static final int TYPE_SCAN_WEB_SITE = 2;
    public static final int TYPE_ARTICLE = 1;
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_URL = "ARG_URL";
    public static final String ARG_ENTER_TYPE = "ARG_ENTER_TYPE";
    private String mUrl;
    private String mTitile;
    /**
     * Read from the "image" extra, a key with no ARG_ constant, so callers must pass exactly that
     * literal.
     */
    private String mImageUrl;
    private WebView mWebView;
    private NavigationBar mNavBar;
    private int mType;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first steps back through the WebView history one page at a time. With no
                // history left, the activity closes with the slide-out animation, and the key
                // event still reaches the superclass through the break.
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                    return true;
                }else{
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享功能
     */
    private void showOneKeyShare() {
        String url = mUrl;
        // Removes the in-app suffix before sharing: a URL ending in "/user-agent/quavolia-app"
        // loses exactly those 24 characters, so the shared link stops before the suffix.
        if (mUrl.endsWith("/user-agent/quavolia-app")) {
            url = mUrl.substring(0, mUrl.length() - "/user-agent/quavolia-app".length());
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("嗨设汇文章");

        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(mTitile);
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment("");
        // site分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl分享此内容的网站地址
        oks.setSiteUrl(url);

        oks.setImageUrl(mImageUrl);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void getIntents() {
        mUrl = getIntent().getStringExtra(ARG_URL);
        mTitile = getIntent().getStringExtra(ARG_TITLE);
        mImageUrl = getIntent().getStringExtra("image");
        mType = getIntent().getIntExtra(ARG_ENTER_TYPE, 0);
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_web);

        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initWindow() {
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
                // Button id 3 opens the share sheet; any other id closes the page with the same
                // animation as Back.
                if (button == 3) {
                    showOneKeyShare();
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
        Logger.logInfo(mUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every clicked URL in this WebView and returning true keeps navigation
                // inside the app. It also builds the history that onKeyDown steps back through.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
