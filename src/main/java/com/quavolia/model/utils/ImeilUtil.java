/*
 * Returns a device identifier: the telephony device id when available, else a value saved in
 * preferences under "IMEI", else a new random UUID that is saved there so later calls reuse it.
 * The result lives in a shared static field, which is guarded by the synchronized getIMEI.
 */
package com.quavolia.model.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 获取IMEIL
 */
public class ImeilUtil {

    static String imei = null;

    /**
     * 首先尝试通过TelephonyManager.getDeviceId()获得imei
     */
    public synchronized static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        // 如果获取不到imei则从sharedPreference中取(之前保存过的)
        if (TextUtils.isEmpty(imei)) {
            getImeiFromPref(context);
        }
        return imei;
    }

    /**
     * 如果获取不到imei则从sharedPreference中取(之前保存过的)
     */
    private static void getImeiFromPref(Context context) {
        imei = PrefUtil.getString("IMEI");
        if (TextUtils.isEmpty(imei)) {
            imei = UUID.randomUUID().toString();
            PrefUtil.setString("IMEI", imei);
        }
    }
}
