/*
 * Groups integer account-type codes: 100 for the app, 200–203 for mobile and social sign-ups, 230
 * for third-party login, 300 for organisations.
 */
package com.drabevik.quavolia.utils;

public class Constant {

    public static final class accountType {
        public static final int                 app                 = 100;              //应用程序注册账户

        public static final int                 user_csu_mobile     = 200;              //手机注册用户
        public static final int                 user_csu_wechat     = 201;              //微信注册用户
        public static final int                 user_csu_weibo      = 202;              //微博注册用户
        public static final int                 user_csu_qq         = 203;              //qq注册用户

        public static final int                 user_org_mobile     = 300;              //机构注册用户

        /**
         * The value 230 falls between the 200–203 sign-up codes and 300, so no two codes here
         * share a value.
         */
        public static final int                 use_csu_social      = 230;              //第三方登录用户

    }

}
