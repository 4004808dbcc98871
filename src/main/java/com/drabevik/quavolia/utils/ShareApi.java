/*
 * Opens the share menu for a page, using fixed title, comment and site strings and setting every
 * link to the given url. A per-platform callback adjusts the payload just before it is sent. When
 * no image url is given, the app icon asset is copied once to external storage and shared from
 * that path.
 */
package com.drabevik.quavolia.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 分享api
 */
public class ShareApi {

    /* 菜单分享*/
    public static void showOneKeyShare(final Context context, final String url, final String imgSrc, final String content) {
        // A new OnekeyShare is built on each call.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                // For the QZone platform the network image url is cleared, and a local path from
                // FileUtils.getImageDiskCachePath for url is used instead.
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setImagePath(FileUtils.getImageDiskCachePath(url));
                } else if ("SinaWeibo".equals(platform.getName())) {
                    // For Sina Weibo the link goes into the text: the text becomes the text, a
                    // space and the url, or the url alone when there is no text.
                    String mUrl = paramsToShare.getUrl();
                    String mText = paramsToShare.getText();
                    paramsToShare.setText(mText == null ? mUrl : mText+" "+mUrl);
                }
            }
        });
        // title标题
        oks.setTitle("嘿设汇社区");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        if (content != null) {
            // Null content leaves the text unset.
            oks.setText(content);
        }

        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment("我正在使用嘿设汇社区提问功能，点击查看问题详情.");
        // site是分享此内容的网站名称
        oks.setSite("嘿设汇");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        // 有图片地址时使用网络图片，否则使用本地图标
        if (!TextUtils.isEmpty(imgSrc)) {
            oks.setImageUrl(imgSrc);
        } else {
            // getLogPath returns null when the copy fails, and the share then carries that null
            // image path.
            oks.setImagePath(getLogPath(context));
        }

        oks.show(context);
    }

    /**
     * Returns the path of the copy, or null when the copy failed; an existing file is reused
     * without copying again.
     */
    private static String getLogPath(Context context) {
        String mSDCardPath;
        String iconPath;
        mSDCardPath = Environment.getExternalStorageDirectory() + "/quavolia/";
        iconPath = mSDCardPath + "ic_launcher.png";
        File iconFile = new File(iconPath);
        // The directory is created only when the icon is missing. The result of mkdirs is not
        // checked, so a failure there shows up as an IOException from the copy.
        if (!iconFile.exists()) {
            File appPath = new File(mSDCardPath);
            if (!appPath.exists()) {
                appPath.mkdirs();
            }
            try {
                copyBigDataToSD(context, iconPath);
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the partial or empty file makes the next call copy again instead of
                // reusing a broken icon.
                iconFile.delete();
                return null;
            }
        }
        return iconPath;
    }

    private static void copyBigDataToSD(Context mContext, String strOutFileName) throws IOException {
        // The output file is opened, and so created, before the asset is opened. If opening the
        // asset fails, the caller deletes this empty file.
        OutputStream myOutput = new FileOutputStream(strOutFileName);
        InputStream myInput = null;
        try {
            myInput = mContext.getAssets().open("ic_launcher.png");
            // Copies in 5 KB chunks until read reports the end of the stream.
            byte[] buffer = new byte[1024 * 5];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }

            myOutput.flush();
        } finally {
            // The nested finally closes the output even if closing the input throws.
            try {
                if (myInput != null) {
                    myInput.close();
                }
            } finally {
                myOutput.close();
            }
        }
    }
}
