/*
 * Static helpers that read and write one private SharedPreferences file named "com.quavolia". The
 * file is opened on first use through ModelInit.getContext(), so ModelInit must have its context
 * before any call. Each setter and remove commits synchronously, blocking until the write is done.
 * Missing keys read back as 0 from getInt and "" from getString, while the boolean and long
 * getters take the caller's default.
 */
package com.quavolia.model.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavolia.model.ModelInit;

/**
 * sharedpreference操作工具类
 */
public class PrefUtil {

    private static final String PREF_NAME = "com.quavolia";
    private static SharedPreferences sp = null;

    public static SharedPreferences getPref() {
        if (null == sp) {
            sp = ModelInit.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void remove(String key) {
        getPref().edit().remove(key).commit();
    }

    public static void setInt(String key, int val) {
        getPref().edit().putInt(key, val).commit();
    }

    public static int getInt(String key) {
        return getPref().getInt(key, 0);
    }

    public static String getString(String key) {
        return getPref().getString(key, "");
    }

    public static void setString(String key, String val) {
        getPref().edit().putString(key, val).commit();
    }


    public static void setBoolean(String key, boolean val) {
        getPref().edit().putBoolean(key, val).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPref().getBoolean(key, def);
    }

    public static void setLong(String key, long val) {
        getPref().edit().putLong(key, val).commit();
    }

    public static long getLong(String key, long def) {
        return getPref().getLong(key, def);
    }

    public static void removeAll() {
        // Clears every key in the file, including the "IMEI" value that ImeilUtil saves.
        getPref().edit().clear().commit();
    }
}
