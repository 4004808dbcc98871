package com.drabevik.quavolia.utils;

import cn.jpush.android.api.JPushInterface;

import com.drabevik.quavolia.QuavoliaApplication;

/**
 * 极光推送服务工具类对象
 */
public class JPushUtil {
    /**
     * 获取注册Id
     */
    public static String getRegId() {
        // Uses the application context, so QuavoliaApplication.context must be set before any call.
        return JPushInterface.getRegistrationID(QuavoliaApplication.context);
    }

    /**
     * 清除所有的推送通知
     */
    public static void ClearNotifications(){
        // Clears both displayed push notifications and locally scheduled ones.
        JPushInterface.clearAllNotifications(QuavoliaApplication.context);
        JPushInterface.clearLocalNotifications(QuavoliaApplication.context);
    }

}
