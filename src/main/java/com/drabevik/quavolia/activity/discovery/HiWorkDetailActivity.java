/*
 * Shows the web page for the work category whose id arrives in the "id" intent extra, using a view
 * bound by ButterKnife. While the activity is alive it is registered with EventBus, and each
 * "loginSuccess" event calls the page's JavaScript login callback. The hardware back key finishes
 * it with a reverse slide animation.
 */
package com.drabevik.quavolia.activity.discovery;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.HiWebView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HiWorkDetailActivity extends Activity {

    @Bind(R.id.webview)
    HiWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiwork_detail);
        String id = getIntent().getStringExtra("id");
        // Binding must happen before webview is used below, or the field is still null.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // For example, id "12" loads ".../category/12/user-agent/quavolia-app". A missing extra
        // puts "null" in the path.
        webview.loadUrl("http://portal.example/api.php?s=/Hiworks/hiwork_web/category/" + id + "/user-agent/quavolia-app");
    }

    @Subscriber(tag = "loginSuccess")
    public void loginSuccess(String msg) {
        webview.loadUrl("javascript:loginSuccessCallback()");
    }

    /**
     * Returns false for every key without calling the superclass, after finishing on back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
