/*
 * Shows the signed-in user's resume preview page in a WebView and shares a link to it. It fills in
 * BaseActivity's getIntents, findViews and initWindow; initWindow uses mBar and mWebview, so it
 * depends on findViews having run first. The loaded page carries the session id, while the shared
 * link carries the uid. The share text is built from the name, sex, college and job extras. The
 * image is the user's avatar URL or, when that URL is an empty string, a logo copied from assets
 * to external storage.
 */
package com.drabevik.quavolia.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.quavolia.model.api.UserApi;
import com.quavolia.model.utils.Config;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 简历预览
 */
public class PreViewActivity extends BaseActivity {
    private NavigationBar mBar;
    private WebView mWebview;
    private String url;
    private String imgUrl;
    private String name;
    private String sex;
    private String college;
    private String job;

    @Override
    public void getIntents() {
        // The share image is the local user's avatar URL rather than an Intent extra.
        imgUrl = UserApi.getLocalUserInfo().getAvatar128_url();
        // The four extras are used only to build the share text.
        Bundle b = getIntent().getExtras();
        name=b.getString("name");
        sex=b.getString("sex");
        college=b.getString("college");
        job=b.getString("job");
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_preview);
        mBar = (NavigationBar) findViewById(R.id.preview_bar);
        mWebview = (WebView) findViewById(R.id.preview_webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initWindow() {
        String session_id = UserApi.getSessionId();
        // The session id is appended as an extra query parameter; the link shared from the
        // listener below uses the uid instead and has no session id.
        url = Config.PREVIEW_RESUME + "&session_id=" + session_id;
        //导航条
        mBar.setLeftBack();
        mBar.setTitle("我的简历");
        mBar.setRightButton(R.drawable.forum_share);
        mBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                if (button == 3) {
                    // Button code 1 closes the screen; code 3 shares the resume URL with the
                    // user's uid appended.
                    showOneKeyShare("我在嘿设汇完成了我的简历，大家来看看吧", Config.PREVIEW_RESUME + "&uid=" + UserApi.getUid());
                }
            }
        });
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        mWebview.loadUrl(url);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }
        });

    }

    /**
     * 调用分享
     */
    private void showOneKeyShare(String title, final String url) {
        final String shareUrl = url;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setImagePath(FileUtils.getImageDiskCachePath(imgUrl));
                } else if ("SinaWeibo".equals(platform.getName())) {
                    String url = paramsToShare.getUrl();
                    String text = paramsToShare.getText();
                    paramsToShare.setText(text + " " + url);
                }
            }
        });
        // Here the slogan passed in becomes the dialog title, not the body text.
        oks.setTitle(title);
        oks.setTitleUrl(shareUrl);
        // With name "A", sex "B", college "C" and job "D" this gives "A,B,毕业于C,我求职的职业是D."; a
        // missing extra appears as "null".
        oks.setText(name+","+sex+",毕业于"+college+",我求职的职业是"+job+".");
        // Only an exact empty avatar URL takes the logo fallback.
        if ("".equals(imgUrl)) {
            String folder = Environment.getExternalStorageDirectory() + "/quavolia";
            String imagePath = folder + "/quavolia_logo.png";
            File file = new File(imagePath);
            if (!file.exists()) {
                // Creates the folder only when the logo is missing, just before the copy needs it.
                new File(folder).mkdirs();
                copyBigDataToSD(imagePath);
            }
            // Checked again because a failed copy deletes the file, so the path is set only for an
            // existing logo.
            if (file.exists()) {
                oks.setImagePath(imagePath);
            }
        } else {
            oks.setImageUrl(imgUrl);
        }
        oks.setUrl(shareUrl);
        oks.setComment("我正在使用嘿设汇找工作");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);
        oks.show(this);
    }


    /**
     * 复制bitmap到本地
     *
     * @param strOutFileName 保存于手机内存中的目标路径和文件名
     */
    private void copyBigDataToSD(String strOutFileName) {
        OutputStream myOutput = null;
        InputStream myInput = null;
        try {
            myOutput = new FileOutputStream(strOutFileName);
            myInput = getAssets().open("ic_launcher.png");
            // Copies in chunks of up to 5120 bytes until read signals end of stream.
            byte[] buffer = new byte[5 * 1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file so that the exists() check does not accept a truncated
            // logo.
            new File(strOutFileName).delete();
        } finally {
            // Each close has its own try, so a failure closing the input still lets the output
            // close.
            try {
                if (myInput != null) myInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (myOutput != null) myOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page history first and consumes the key while history
            // remains.
            if (mWebview.canGoBack()) {
                mWebview.goBack();
                return true;
            }
            finish();
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
