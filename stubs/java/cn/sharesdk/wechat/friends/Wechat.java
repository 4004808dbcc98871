/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform (share and third-party sign-in, can't
 * be had here); see Platform.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }
}
