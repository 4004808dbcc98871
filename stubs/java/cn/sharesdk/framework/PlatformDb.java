/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (share and third-party sign-in,
 * can't be had here): the stored authorization of a platform. Nobody is ever authorized here,
 * so it holds no token and no user id.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String mToken;
    private String mUserId;

    PlatformDb() {
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
