/*
 * Returns a device identifier under a lock: the telephony device id when one is available,
 * otherwise an id saved in preferences, otherwise a new random UUID that is saved for later calls.
 * The result is kept in a static field.
 */
package com.drabevik.quavolia.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavolia.model.utils.PrefUtil;

import java.util.UUID;

public class ImeilUtil {
    static String imei = null;

    public static synchronized String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The field is overwritten on every call, so a cached value is never returned without
        // asking the telephony service first.
        imei = tm.getDeviceId();
        //如果imei没有获取到,那么就存一份到配置文件中,下次访问时,如果取不到,就从缓存中取
        if(TextUtils.isEmpty(imei)){
            // The helper's result is delivered through the static field, not through a return
            // value.
            getImeiFromPref(context);
        }
        return imei;
    }

    private static void getImeiFromPref(Context context) {
        imei = PrefUtil.getString("IMEI");
        if(TextUtils.isEmpty(imei)){
            imei = UUID.randomUUID().toString();
            PrefUtil.setString("IMEI", imei);
        }
    }

}
