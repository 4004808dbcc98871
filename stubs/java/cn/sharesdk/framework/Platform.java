/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (share and third-party sign-in,
 * can't be had here). No platform can be reached: showUser() answers the listener with
 * onCancel on the main looper, so a third-party sign-in ends as cancelled.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(Context context, String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void showUser(String account) {
        answerCancel(ACTION_USER_INFOR);
    }

    private void answerCancel(final int action) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(Platform.this, action);
            }
        });
    }

    /** What is shared to one platform; OnekeyShare's customize callback may change it. */
    public static class ShareParams {

        private String mText;
        private String mUrl;
        private String mImageUrl;
        private String mImagePath;

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }
    }
}
