/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ platform (share and third-party sign-in, can't
 * be had here); see Platform.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }
}
