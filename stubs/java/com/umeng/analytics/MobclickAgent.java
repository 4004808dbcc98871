/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), a statistics service that
 * can't be had here: nothing is counted or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
