/*
 * Opens the ShareSDK one-key share panel for a link, with optional text and an optional image. A
 * callback adjusts the parameters for each platform: QZone gets a locally cached image file, and
 * SinaWeibo gets the link appended to its text. When no image URL is given, the launcher icon is
 * copied from assets to external storage and its file path is shared instead. That copy is skipped
 * on later calls once the file exists.
 */
package com.drabevik.quavolia.network;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareApi {
    /**
     * 分享
     */
    public static void showOneKeyShare(final Context context,
                                final String url, String imgSrc,String content) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Called for a target platform to adjust the share parameters set below.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Clears the image URL and uses the disk-cache path that FileUtils derives from
                // the shared link url, not from imgSrc.
                if ("QZone".equals(platform.getName())) {//QQ空间改用本地缓存的图片
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setImagePath(FileUtils.getImageDiskCachePath(url));
                }else if("SinaWeibo".equals(platform.getName())){//新浪微博把url追加到文本后
                    // This local url shadows the outer one and is read from the share params, so
                    // text "Hi" and url "u" become "Hi u".
                    String url = paramsToShare.getUrl();
                    String text = paramsToShare.getText();
                    paramsToShare.setText(text+" "+url);
                }
            }
        });
         oks.setTitle("嘿设汇社区");
        oks.setTitleUrl(url);// 标题的超链接
        // With a null content no text is set.
        if(content!=null)
            oks.setText(content);// 分享文本
        oks.setUrl(url);
        oks.setComment("我正在使用嘿设汇社区提问功能，点击查看问题详情.");
        oks.setSite("嘿设汇");
        oks.setSiteUrl(url);
        // A non-empty imgSrc is shared by URL; otherwise the launcher icon's file path is used,
        // which is null if the copy failed.
        if (!TextUtils.isEmpty(imgSrc)) {
            oks.setImageUrl(imgSrc);
        }else{
            oks.setImagePath(getLogPath(context));
        }
        oks.show(context);
    }

    /**
     * 获取logo图片路径，不存在时从assets复制
     */
    private static String getLogPath(Context context) {
        // The icon is kept at quavolia/ic_launcher.png under the external storage root, so later
        // calls reuse it without reading assets.
        String mainPath = Environment.getExternalStorageDirectory() + "/quavolia/";
        String aPath = mainPath +"ic_launcher.png";

        File videoFile = new File(aPath);
        if (!videoFile.exists()) {// 如果不存在
            File folder = new File(mainPath);
            if (!folder.exists()) {// 如果不存在
                folder.mkdirs();
            }
            try {
                Logger.logInfo("aaaaaaaaaaaaaaaaaaaaaaaaaaaaa copy");
                copyBigDataToSD(context, aPath);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy deletes any partial file, so the next call tries again, and null
                // is returned as the path.
                videoFile.delete();
                return null;
            }

        }

        return aPath;
    }

    private static void copyBigDataToSD(Context context, String strOutFileName) throws IOException {
        // The output stream is opened before the try, so if opening the asset fails, the finally
        // block still closes it.
        OutputStream myOutput = new FileOutputStream(strOutFileName);
        InputStream myInput = null;
        try {
            myInput = context.getAssets().open("ic_launcher.png");

            // Copies in 5 KB chunks and stops once read returns a non-positive count, which marks
            // the end of the stream.
            byte[] buffer = new byte[5*1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        } finally {
            // The nested finally blocks close the output even if closing the input throws.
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
