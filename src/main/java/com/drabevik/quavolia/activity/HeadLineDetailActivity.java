/*
 * Displays a headline article in a WebView under a navigation bar with back and share buttons.
 * getIntents must run before initWindow, because initWindow reads the id, url and title it fills.
 * The page URL comes from the intent or, when that is empty, from a ForumApi lookup by id, and
 * URLs containing "quavolia" get a "/user-agent/quavolia-app" suffix. Page scripts reach the
 * activity as "AppFunction": showShareView toggles the share button through the handler, and
 * getUser_2 returns the logged-in user's JSON only while the current URL's host matches the first
 * page's host. Links stay inside the WebView and mUrl follows them, so sharing and refresh use the
 * latest page.
 */
package com.drabevik.quavolia.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.ForumApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.HeadLineItemWrapper;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.ShareApi;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadLineDetailActivity extends BaseActivity {
    private String id;
    private String mUrl;
    private String title;
    /**
     * The host of the first loaded URL, set once in initWindow or in the lookup callback; later
     * navigation changes mUrl but never this field.
     */
    private String mTrustedHost;

    private NavigationBar mBar;
    private WebView mWebView;

    /**
     * Built on the thread that constructs the activity. JavaScript bridge calls arrive on another
     * thread, so bar changes are posted here: what 0 shows the share button and what 1 hides it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mBar.setRightButton(R.drawable.course_detail_share);
            } else if (msg.what == 1) {
                mBar.setHideRightButton();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with a slide animation without walking web history; only
        // the bar's left button walks history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // 添加动画
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void getIntents() {
        // Any of these may be null, and an empty url makes initWindow look the page up by id.
        this.id = getIntent().getStringExtra("id");
        this.mUrl = getIntent().getStringExtra("url");
        this.title = getIntent().getStringExtra("title");
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_headlinedetail);
        mBar = (NavigationBar) findViewById(R.id.headdetail_navigation);
        mWebView = (WebView) findViewById(R.id.head_webView);
        // Gives page scripts access to this activity's @JavascriptInterface methods under the name
        // AppFunction.
        mWebView.addJavascriptInterface(this, "AppFunction");
    }

    @JavascriptInterface
    public void showShareView(boolean isShow) {
        if (isShow) {
            // Posting to the handler moves the bar change onto its thread.
            mHandler.sendEmptyMessageDelayed(0, 10);
        } else {
            mHandler.sendEmptyMessageDelayed(1, 10);
        }

    }

    private boolean isTrustedPage() {
        String url = mUrl;
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        // The hosts are compared ignoring case, and a null or host-less mUrl is never trusted. For
        // example, after a link leads to a different host, mUrl's host no longer matches and
        // getUser_2 returns an empty string.
        return host != null && host.equalsIgnoreCase(mTrustedHost);
    }

    @JavascriptInterface
    public String getUser_2() {
        // Needs both a login and a trusted page. Otherwise, or when the local user info is null or
        // building the JSON fails, the empty string is returned.
        if (AccountApi.isLogin() && isTrustedPage()) {
            LoginWrapper entity = UserApi.getLocalUserInfo();
            if (entity != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", entity.getUid());
                    object.put("name", entity.getName());
                    object.put("pic", entity.getAvatar_url());
                    // The JSON exposes the session id along with the uid, name and avatar URL.
                    object.put("session_id", entity.getSession_id());
                    return object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initWindow() {
        mBar.setLeftBack();
        mBar.setTitle(title);
        // Share is visible by default; the page can hide it through showShareView.
        mBar.setRightButton(R.drawable.course_detail_share);

        mBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // 3 为右侧分享按钮
                if (button == 3) {
                    // Shares the current mUrl, which follows in-page navigation, together with the
                    // title last reported by the page.
                    ShareApi.showOneKeyShare(HeadLineDetailActivity.this, mUrl, null, title);
                }
                // 1 为左侧返回按钮
                if (button == 1) {
                    // Back walks the WebView history first and closes the screen only when there
                    // is nothing to go back to.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                        // 添加动画
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                }
            }
        });
        // JavaScript must be enabled for page scripts to call the AppFunction bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(mUrl)) {
            // The trusted host is recorded before loading; the suffix appended below goes on the
            // path, so it never changes the host.
            mTrustedHost = Uri.parse(mUrl).getHost();
            if (mUrl.contains("quavolia")) {
                mWebView.loadUrl(mUrl + "/user-agent/quavolia-app");
            } else {
                mWebView.loadUrl(mUrl);
            }
        } else {
            // With no URL in the intent, nothing loads until this callback provides one; failures
            // load nothing.
            ForumApi.getHeadLine(id, new ApiListener<HeadLineItemWrapper>() {
                @Override
                public void onSuccess(HeadLineItemWrapper headLineItemWrapper) {
                    if (headLineItemWrapper != null) {
                        mUrl = headLineItemWrapper.getUrl();
                        mTrustedHost = TextUtils.isEmpty(mUrl) ? null : Uri.parse(mUrl).getHost();
                        if (!TextUtils.isEmpty(mUrl) && mUrl.contains("quavolia")) {
                            mWebView.loadUrl(mUrl + "/user-agent/quavolia-app");
                        } else {
                            mWebView.loadUrl(mUrl);
                        }
                    }
                }

                @Override
                public void onFaile() {

                }
            });
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
//                拦截刷新按键事件，重新加载当前页面
                if (event.getKeyCode() != KeyEvent.KEYCODE_F5 || event.getAction() != KeyEvent.ACTION_UP) {
                    // Anything other than a released F5 key goes to the default handling.
                    return super.shouldOverrideKeyEvent(view, event);
                }
                // A reload applies the same suffix rule as the first load to the current mUrl.
                if (!TextUtils.isEmpty(mUrl) && mUrl.contains("quavolia")) {
                    view.loadUrl(mUrl + "/user-agent/quavolia-app");
                } else {
                    view.loadUrl(mUrl);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /*
                 * 客户端拦截url,在当前WebView中加载
				 */
                mUrl = url;
                // Each followed link updates mUrl and shows the share button again, so a page that
                // hid it must hide it again.
                mBar.setRightButton(R.drawable.course_detail_share);
                // Loading in this view and returning true keeps the navigation inside the WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
// 将滚动条设置为外部层叠模式
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the title used for sharing with the page's own title; the bar text set
                // in initWindow is left as it was.
                HeadLineDetailActivity.this.title = title;
            }
        });
    }


    // 复制assets中的ic_launcher.png到指定文件
    private void copyBigDataToSD(String strOutFileName) {

        try {
            // Copies the ic_launcher.png asset in 5 KB chunks until read returns a non-positive
            // count; IO errors are only printed.
            OutputStream myOutput = new FileOutputStream(strOutFileName);
            InputStream myInput = getAssets().open("ic_launcher.png");
            byte[] buffer = new byte[5 * 1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
