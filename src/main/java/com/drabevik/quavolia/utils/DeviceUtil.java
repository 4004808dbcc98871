package com.drabevik.quavolia.utils;

import android.content.Context;

/**
 * 设备与应用信息
 */
public class DeviceUtil {

    /**
     * The versionName of this app, or "" when it can't be read.
     */
    public static String getAppVersionName(Context context) {
        String versionName = Tools.getVersionName(context);
        return versionName == null ? "" : versionName;
    }
}
