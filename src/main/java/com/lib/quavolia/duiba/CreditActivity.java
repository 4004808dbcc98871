package com.lib.quavolia.duiba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Stack;

/**
 * 积分商城（兑吧）页面：导航栏加WebView打开"url"，导航栏颜色"navColor"、标题颜色"titleColor"。
 * 商城页面通过js对象duiba_app请求登录、复制券码、刷新积分和分享，这些转给静态的creditsListener。
 * 链接中带dbnewopen时在新页面打开，带dbback / dbbackrefresh / dbbackroot / dbbackrootrefresh时返回
 */
public class CreditActivity extends Activity {

    /**
     * Set by the screen that opens the mall; each opening replaces it.
     */
    public static CreditsListener creditsListener;

    /**
     * Set when a page asked to go back with a refresh: the mall page below reloads when shown.
     */
    private static boolean ifRefresh = false;
    /**
     * The mall pages open, first at the bottom, so "dbbackroot" can return to the first.
     */
    private static Stack<CreditActivity> activityStack = new Stack<CreditActivity>();

    protected String url;
    protected String navColor;
    protected String titleColor;

    protected WebView mWebView;
    protected TextView mTitle;
    protected TextView mBackView;
    protected TextView mShareView;

    private String shareUrl;
    private String shareThumbnail;
    private String shareTitle;
    private String shareSubtitle;

    public interface CreditsListener {
        /**
         * The page offers something to share; called when the share button is tapped.
         */
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        /**
         * The page needs a signed-in user; redirect is the page to return to after signing in.
         */
        void onLoginClick(WebView webView, String redirect);

        /**
         * The user copies a coupon code.
         */
        void onCopyCode(WebView webView, String code);

        /**
         * The page reports the user's credits after a change.
         */
        void onLocalRefresh(WebView webView, String credits);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        navColor = intent.getStringExtra("navColor");
        titleColor = intent.getStringExtra("titleColor");
        if (url == null) {
            throw new RuntimeException("url can't be blank");
        }
        activityStack.push(this);
        initView();
        setContentView(createLayout());
        mWebView.loadUrl(url);
    }

    private void initView() {
        int titleTextColor = parseColor(titleColor, Color.WHITE);

        mTitle = new TextView(this);
        mTitle.setTextColor(titleTextColor);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);

        mBackView = new TextView(this);
        mBackView.setText("返回");
        mBackView.setTextColor(titleTextColor);
        mBackView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mBackView.setGravity(Gravity.CENTER);
        mBackView.setPadding(dip2px(12), 0, dip2px(12), 0);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        mShareView = new TextView(this);
        mShareView.setText("分享");
        mShareView.setTextColor(titleTextColor);
        mShareView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mShareView.setGravity(Gravity.CENTER);
        mShareView.setPadding(dip2px(12), 0, dip2px(12), 0);
        mShareView.setVisibility(View.INVISIBLE);
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creditsListener != null) {
                    creditsListener.onShareClick(mWebView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
                }
            }
        });

        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new DuibaAppInterface(), "duiba_app");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlByDuiba(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle.setText(title);
            }
        });
    }

    private View createLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        RelativeLayout navBar = new RelativeLayout(this);
        navBar.setBackgroundColor(parseColor(navColor, Color.parseColor("#0acbc1")));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        navBar.addView(mBackView, backParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParams.leftMargin = dip2px(60);
        titleParams.rightMargin = dip2px(60);
        navBar.addView(mTitle, titleParams);
        RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        navBar.addView(mShareView, shareParams);

        root.addView(navBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dip2px(48)));
        root.addView(mWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * Handles the mall's navigation commands carried in links; other http(s) links open in this
     * page. Returns false for other schemes, which the WebView then handles itself.
     */
    protected boolean shouldOverrideUrlByDuiba(WebView view, String url) {
        if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return false;
        }
        if (url.contains("dbnewopen")) {
            Intent intent = new Intent(this, CreditActivity.class);
            intent.putExtra("navColor", navColor);
            intent.putExtra("titleColor", titleColor);
            intent.putExtra("url", url.replace("dbnewopen", "none"));
            startActivity(intent);
        } else if (url.contains("dbbackrootrefresh")) {
            ifRefresh = true;
            finishUpActivity();
        } else if (url.contains("dbbackroot")) {
            finishUpActivity();
        } else if (url.contains("dbbackrefresh")) {
            ifRefresh = true;
            finish();
        } else if (url.contains("dbback")) {
            finish();
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    /**
     * Closes every mall page above the first one.
     */
    private void finishUpActivity() {
        while (activityStack.size() > 1) {
            activityStack.pop().finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ifRefresh) {
            ifRefresh = false;
            mWebView.reload();
        }
    }

    protected void onBackClick() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        activityStack.remove(this);
        super.onDestroy();
    }

    /**
     * The object the mall page calls as window.duiba_app. Calls arrive on a WebView thread and
     * are handed to the listener on the main thread.
     */
    private class DuibaAppInterface {

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onCopyCode(mWebView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String credits) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLocalRefresh(mWebView, credits);
                    }
                }
            });
        }

        /**
         * The page offers itself for sharing: the share button appears.
         */
        @JavascriptInterface
        public void share(final String url, final String thumbnail, final String title, final String subtitle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareUrl = url;
                    shareThumbnail = thumbnail;
                    shareTitle = title;
                    shareSubtitle = subtitle;
                    mShareView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    private int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
