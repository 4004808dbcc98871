/*
 * Holds app-wide constants: a payment app id string and, in accountType, integer codes for account
 * kinds grouped by hundreds (100, 200s, 300).
 */
package com.quavolia.model.utils;

public class Constant {

    public static final String WXPAY_APP_ID = "YOUR_WXPAY_APP_ID";

    /**
     * AccountType 账号类型
     */
    public static final class accountType {
        public static final int app = 100;
        public static final int user_csu_mobile = 200;
        public static final int user_csu_wechat = 201;
        public static final int user_csu_weibo = 202;
        public static final int user_csu_qq = 230;
        public static final int use_csu_social = 230;
        public static final int user_org_mobile = 300;
    }
}
