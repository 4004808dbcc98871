/*
 * Persists the logged-in account as separate SharedPreferences entries through PrefUtil and
 * rebuilds it on demand. saveLocalAccount and getLocalAccount use the same seven keys, and
 * clearAccount removes those plus uId and sessionId. isLogin derives the login state from the
 * stored account or openId, and isLogin(true) also posts a goToLogin event on the EventBus when
 * neither is stored.
 */
package com.quavolia.model.api;

import android.text.TextUtils;

import com.quavolia.model.entity.Account;
import com.quavolia.model.utils.PrefUtil;

import org.simple.eventbus.EventBus;

public class AccountApi {

    /**
     * 保存用户信息到SharedPreferences
     *
     * @param account
     */
    public static void saveLocalAccount(Account account) {
        PrefUtil.setInt("accountType", account.getAccountType());
        PrefUtil.setString("openId", account.getOpenId());
        PrefUtil.setString("account", account.getAccount());
        PrefUtil.setString("password", account.getPassword());
        PrefUtil.setString("token", account.getToken());
        PrefUtil.setString("access_token", account.getAccess_token());
        PrefUtil.setLong("loginTime", account.getLoginTime());
    }


    /**
     * 从SharedPreferences读取用户信息
     *
     * @return
     */
    public static Account getLocalAccount() {
        // Each value is read on its own and loginTime falls back to 0 when absent; a new Account
        // is returned even if nothing was ever saved.
        int accountType = PrefUtil.getInt("accountType");
        String openId = PrefUtil.getString("openId");
        String account = PrefUtil.getString("account");
        String pass = PrefUtil.getString("password");
        String token = PrefUtil.getString("token");
        String access_token = PrefUtil.getString("access_token");
        long loginTime = PrefUtil.getLong("loginTime", 0L);

        Account acc = new Account();
        acc.setAccountType(accountType);
        acc.setOpenId(openId);
        acc.setAccount(account);
        acc.setPassword(pass);
        acc.setToken(token);
        acc.setAccess_token(access_token);
        acc.setLoginTime(loginTime);
        return acc;
    }

    /**
     * 刷新Token
     *
     * @param newToken
     */
    public static void freshLocalToken(String newToken) {
        // Only the token key changes; the other stored account fields keep their values.
        PrefUtil.setString("token", newToken);
    }

    /**
     * 获取Token
     *
     * @return
     */
    public static String getLocalToken() {
        return PrefUtil.getString("token");
    }

    /**
     * 清空数据
     */
    public static void clearAccount() {
        PrefUtil.remove("accountType");
        PrefUtil.remove("openId");
        PrefUtil.remove("account");
        PrefUtil.remove("password");
        PrefUtil.remove("token");
        PrefUtil.remove("access_token");
        PrefUtil.remove("loginTime");
        // uId and sessionId are not written by saveLocalAccount but are cleared here too, so
        // clearing removes them as well.
        PrefUtil.remove("uId");
        PrefUtil.remove("sessionId");
    }

    /**
     * 判断是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        String account = PrefUtil.getString("account");
        String openId = PrefUtil.getString("openId");
        // True when account is non-empty, otherwise true when openId is non-empty; both empty
        // means logged out.
        return !TextUtils.isEmpty(account) ? true : !TextUtils.isEmpty(openId) ? true : false;
    }

    /**
     * 判断是否登录,需要时跳转登录界面
     *
     * @param needGotoLogin
     * @return
     */
    public static boolean isLogin(boolean needGotoLogin) {
        boolean isLogin = isLogin();
        if (needGotoLogin && !isLogin) {
            // The empty string is the event payload and goToLogin is the tag; the caller still
            // gets false back.
            EventBus.getDefault().post("", "goToLogin");
        }
        return isLogin;
    }

}
