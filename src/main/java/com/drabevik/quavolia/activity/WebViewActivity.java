/*
 * Generic web page screen whose URL, title, share image and flags come from intent extras. It
 * registers with the simple EventBus in onCreate and unregisters in onDestroy, so the loginSuccess
 * and getTitle events reach it only between those calls. The "isNoBack" flag makes both the back
 * button and the back key close the screen at once instead of walking WebView history. The
 * "isShow" flag reveals the share button, and getTitle fills an empty header from titles the page
 * posts.
 */
package com.drabevik.quavolia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.ShareApi;
import com.drabevik.quavolia.widgets.HiWebView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class WebViewActivity extends BaseActivity2 {

    TextView tvTitle;

    HiWebView webView;

    private String mTitle;

    private boolean isNoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.generic_webview);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        ImageButton btnRight = (ImageButton) findViewById(R.id.btnRight);
        webView = (HiWebView) findViewById(R.id.webView);
        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");
        boolean isShow = intent.getBooleanExtra("isShow", false);
        boolean isOpen = intent.getBooleanExtra("open", false);
        if (isOpen) {
            webView.setTag(isOpen);
        }
        final String imgUrl = intent.getStringExtra("imgUrl");
        if (isShow) {
            btnRight.setVisibility(View.VISIBLE);
        }
        // The listener is set even when the button stays hidden; it shares the URL from the
        // intent, not the page currently shown after in-page navigation.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApi.showOneKeyShare(WebViewActivity.this, url, imgUrl, mTitle);
            }
        });
        isNoBack = intent.getBooleanExtra("isNoBack", false);
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        if (isNoBack) {
            webView.setNoBack(true);
        }
        webView.loadUrl(url);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNoBack is read when the click happens, but it is assigned before any click can
                // occur.
                if (isNoBack) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Subscriber(tag = "loginSuccess")
    public void loginSuccess(String msg) {
        // The message is ignored; the event only calls the page's JavaScript loginSuccessCallback
        // function in whatever page is loaded.
        webView.loadUrl("javascript:loginSuccessCallback()");
    }

    @Subscriber(tag = "getTitle")
    public void getTitle(String title) {
        // A page title replaces the header only when the intent gave no title. Empty titles and
        // titles containing "quavolia" are ignored.
        if (TextUtils.isEmpty(mTitle)) {
            if (!TextUtils.isEmpty(title) && !title.contains("quavolia")) {
                tvTitle.setText(title);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With isNoBack set, the screen finishes even when history exists, and the key then
            // goes to the superclass.
            if (isNoBack) {
                finish();
                return super.onKeyDown(keyCode, event);
            }

            // With no history, the key falls through to the superclass handling.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep this finished
        // activity subscribed.
        EventBus.getDefault().unregister(this);
    }

}
