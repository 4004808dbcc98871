/*
 * Stand-in for Umeng's update check (com.umeng.update.UmengUpdateAgent), a service that can't
 * be had here: no newer version is ever found, so nothing is shown.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void forceUpdate(Context context) {
    }
}
