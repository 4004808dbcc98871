/*
 * Holds the string key names for playback and network-notice settings. Each value equals its
 * constant's name, so a value stored under one key is found again only through that constant or
 * the same literal string.
 */
package com.drabevik.quavolia;

public class Preferences {

    // 无wifi不播放
    public static final String ALERT_WHEN_PLAY_WITHOUT_WIFI = "ALERT_WHEN_PLAY_WITHOUT_WIFI";

    // 记住播放位置
    public static final String SAVE_RECORD =  "SAVE_RECORD";

    // 全屏时续播
    public static final String RESUME_PLAY_WHEN_FULL_SCREEN =  "RESUME_PLAY_WHEN_FULL_SCREEN";

    // 锁定屏幕旋转
    public static final String LOCK_SCREEN_ROTATE =   "LOCK_SCREEN_ROTATE";

    // 网路变化提示
    public static final String NOTIFY_WHEN_NETWORK_CHANGE =   "NOTIFY_WHEN_NETWORK_CHANGE";

    // 耳机变化继续播放
    public static final String RESUME_WHEN_HEADPHONE =   "RESUME_WHEN_HEADPHONE";


    // 自动播放
    public static final String AUTO_PLAY =   "AUTO_PLAY";
}
