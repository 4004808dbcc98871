/*
 * Shows a web page whose address, title and image come from the "Url", "title" and "imgUrl" Intent
 * extras, inside a WebView under a navigation bar, and lets the user share it through the
 * OnekeyShare dialog. onCreate reads the extras and binds the views before initWindos uses them.
 * The share path gives OnekeyShare the page URL, a fixed slogan and an image: the imgUrl extra
 * when it is non-empty, otherwise a logo file copied once from assets to external storage. The
 * back key first steps back through the WebView history and finishes the activity only when there
 * is no history left.
 */
package com.drabevik.quavolia.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  网页详情，可分享
 */
public class HolderYPDetailActivity extends Activity {
    /**
     * Filled by ButterKnife.bind through the generated ViewBinder, which assigns these fields
     * directly, so they must not be private.
     */
    @Bind(R.id.headdetail_navigation)
    NavigationBar mBar;
    @Bind(R.id.head_webView)
    WebView mWebview;
    /**
     * The extras kept for loading and sharing; each is null if the caller left that extra out.
     */
    private String url;
    private String imgUrl;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headlinedetail);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("Url");
        title=getIntent().getStringExtra("title");
        imgUrl=getIntent().getStringExtra("imgUrl");
        // Runs after the extras are read, because the title and url fields are used inside it.
        initWindos();

    }

    /**
     *  初始化控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWindos() {
        //导航条
        mBar.setLeftImage(R.drawable.login_exit);
        mBar.setTitle(title);
        mBar.setRightButton(R.drawable.forum_share);
        mBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
               // Button code 1 closes the screen with a slide animation; code 3 opens the share
               // dialog for the loaded url.
               if(button==1){
                   finish();
                   overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
               }
                if(button==3){
                    showOneKeyShare("我在嘿设汇看到一个好网站，一起来看下吧",url);

                }

            }
        });
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        mWebview.loadUrl(url);
        Log.e("xxx",url);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an external browser; the key-event override only defers to the default.
        mWebview.setWebViewClient(new WebViewClient(){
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
        oks.setTitle("嘿设汇");
        oks.setTitleUrl(shareUrl);
        // The parameter title shadows the field; the only caller passes a fixed slogan, while
        // setComment below uses the field.
        if (title != null) {
            oks.setText(title);
        }
        // Only an exact empty string takes the logo fallback; any other value, including null,
        // goes to setImageUrl.
        if("".equals(imgUrl)){
            String folder = Environment.getExternalStorageDirectory() + "/quavolia";
            // Creates the folder first so that the FileOutputStream in copyBigDataToSD can create
            // the file.
            new File(folder).mkdirs();
            String imagePath = folder + "/quavolia_logo.png";
            File file = new File(imagePath);
            if (!file.exists()) {
                copyBigDataToSD(imagePath);
            }
            // Checked again because a failed copy deletes the file, so the image path is set only
            // when the logo really exists.
            if (file.exists()) {
                oks.setImagePath(imagePath);
            }
        }else{
            oks.setImageUrl(imgUrl);
        }


        oks.setUrl(shareUrl);
        oks.setComment(title);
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
            // Copies in chunks of up to 5120 bytes; the loop ends when read returns -1 at end of
            // stream.
            byte[] buffer = new byte[5 * 1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file so that a later exists() check does not share a truncated
            // image.
            new File(strOutFileName).delete();
        } finally {
            // Each stream is closed separately through closeQuietly, so an error closing the input
            // cannot stop the output from closing.
            closeQuietly(myInput);
            closeQuietly(myOutput);
        }
    }

    /**
     * Closes c if it is not null and only logs an IOException, so the caller's finally block
     * cannot throw.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the page history first and consumes the key while history remains.
            if (mWebview.canGoBack()){
                mWebview.goBack();
                return true;
            }
            finish();
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // After finish, the back key is still passed to the default handler.
        return super.onKeyDown(keyCode, event);
    }
}
