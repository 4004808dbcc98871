/*
 * Wraps one app-wide SharedPreferences file, named by PREF_NAME, behind static typed getters and
 * setters. Every setter commits synchronously before returning. Getters fall back to 0, an empty
 * string, or the caller's default.
 */
package com.drabevik.quavolia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabevik.quavolia.QuavoliaApplication;

public class PrefUtil
{
    /**
     * Fetched on the first getPref call and reused for every later call.
     */
    private static SharedPreferences sp;
    private static final String      PREF_NAME = "com.quavolia";

    /**
     * Lazily caches the preferences on first use. QuavoliaApplication.context must be set before any
     * call.
     */
    public static SharedPreferences getPref()
    {
        if (sp == null)
        {
            sp = QuavoliaApplication.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        }
        return sp;
    }

    public static void remove(String key)
    {
        getPref().edit().remove(key).commit();
    }

    public static void setInt(String key, int value)
    {
        getPref().edit().putInt(key, value).commit();
    }

    public static int getInt(String key)
    {
        // A missing key returns 0, which cannot be told apart from a stored 0.
        return getPref().getInt(key, 0);
    }

    public static String getString(String key)
    {
        // A missing key returns an empty string, never null.
        return getPref().getString(key, "");
    }

    public static void setString(String key, String value)
    {
        getPref().edit().putString(key, value).commit();
    }

    public static void setBoolean(String key, boolean value)
    {
        getPref().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def)
    {
        return getPref().getBoolean(key, def);
    }

    public static void setLong(String key, long value)
    {
        getPref().edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long def)
    {
        return getPref().getLong(key, def);
    }
}
