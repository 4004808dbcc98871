/*
 * Shows a web page named by intent extras in a HiWebView under a NavigationBar, with sharing
 * through OnekeyShare. Content URLs containing one portal host get a fixed path suffix appended
 * before loading. The activity registers with EventBus in findViews and unregisters in onDestroy.
 * In between, each "loginSuccess" event makes the page run its JavaScript login callback. Leaving
 * by the bar's exit button or the back key opens MainActivity first when img_url is exactly an
 * empty string.
 */
package com.drabevik.quavolia.activity.discovery;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.widgets.HiWebView;
import com.drabevik.quavolia.widgets.NavigationBar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CompanyBannerActivity extends BaseActivity {

    private NavigationBar mBar;
    private HiWebView mWebView;
    /**
     * Starts empty but is overwritten by the extra, which can be null.
     */
    private String title = "";
    private String content_url;
    private String share_url;
    private String img_url;

    @Override
    public void getIntents() {
        title = getIntent().getStringExtra("title");
        content_url = getIntent().getStringExtra("content_url");
        // For example, a portal URL ending in "/page" becomes ".../page/user-agent/quavolia-app".
        // Other hosts are loaded unchanged.
        if (!TextUtils.isEmpty(content_url) && content_url.contains("portal.example")) {
            content_url = content_url + "/user-agent/quavolia-app";
        }
        share_url = getIntent().getStringExtra("share_url");
        img_url = getIntent().getStringExtra("img_url");
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_banner_detail);
        mBar = (NavigationBar) findViewById(R.id.banner_bar);
        mWebView = (HiWebView) findViewById(R.id.banner_webview);
        // Registration happens after the web view is found, so loginSuccess never runs against a
        // null view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initWindow() {
        mBar.setTitle(title);
        mBar.setLeftImage(R.drawable.login_exit);
        mBar.setRightButton(R.drawable.forum_share);
        mBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // Button code 1 exits and code 3 shares. The bar's share passes share_url as the
                // cache key, while the web view's share button passes img_url.
                if (button == 1) {
                    //没有图片时回到主页
                    if ("".equals(img_url)) {
                        Intent intent = new Intent(CompanyBannerActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                if (button == 3) {
                    showOneKeyShare(title, share_url);
                }
            }
        });
        mWebView.loadUrl(content_url);
        mWebView.setOnShareClickListener(new HiWebView.OnShareClickListener() {
            @Override
            public void onShareClick() {
                CompanyBannerActivity.this.showOneKeyShare(title, img_url);
            }
        });
    }

    /**
     * Runs for any EventBus post tagged "loginSuccess" and tells the loaded page through its
     * JavaScript callback. The message text is ignored.
     */
    @Subscriber(tag = "loginSuccess")
    public void loginSuccess(String msg) {
        mWebView.loadUrl("javascript:loginSuccessCallback()");
    }

    /**
     * The link fields always use the share_url field. The url argument only selects the locally
     * cached image that QZone receives in place of a remote image URL.
     */
    private void showOneKeyShare(String title, final String url) {
        String shareUrl = share_url;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setImagePath(FileUtils.getImageDiskCachePath(url));
                }
            }
        });
        oks.setTitle(title);
        oks.setTitleUrl(shareUrl);
        // The share text is the title joined directly to share_url, with no separator.
        oks.setText(title + share_url);
        oks.setImageUrl(img_url);
        oks.setUrl(shareUrl);
        oks.setComment("我正在使用嘿设汇观看教学视频。");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);
        oks.show(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the bar's exit button, and the event still goes on to the superclass
        // after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //没有图片时回到主页
            if ("".equals(img_url)) {
                Intent intent = new Intent(CompanyBannerActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
            this.overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
