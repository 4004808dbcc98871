/*
 * Handles check-in, password login, third-party login and logout requests. refreshUserInfo repeats
 * the login that matches the stored account. A user_csu_mobile account replays its stored name and
 * password through login, any other logged-in account replays its access token and openId through
 * loginByThirdPlatform, and a logged-out state reports failure. Both login calls identify the
 * device as "Android-" plus the IMEI, which needs ModelInit to be initialized first.
 */
package com.quavolia.model.api;

import android.text.TextUtils;

import com.quavolia.model.ModelInit;
import com.quavolia.model.entity.Account;
import com.quavolia.model.entity.CheckInWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.entity.ThirdPlatformWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.Constant;
import com.quavolia.model.utils.ImeilUtil;

import java.util.HashMap;

public class LoginApi {

    /**
     * 签到
     *
     * @param session_id
     * @param listener
     */
    public static void signIn(String session_id, ApiListener<CheckInWrapper> listener) {
        // The session id is passed in by the caller rather than read from UserApi.
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", session_id);
        ApiUtils.doPost(Config.CHECK_IN_URL, params, CheckInWrapper.class, listener);
    }

    /**
     * 用户登录
     *
     * @param username 用户名
     * @param password 密码
     * @param listener 回调
     */
    public static void login(String username, String password, String reg_id, ApiListener<LoginWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "Android-" + ImeilUtil.getIMEI(ModelInit.getContext()));
        // type is fixed at "3" for this username and password login, and reg_id is sent only when
        // non-empty.
        params.put("type", "3");
        params.put("username", username);
        params.put("password", password);
        if (!TextUtils.isEmpty(reg_id)) {
            params.put("reg_id", reg_id);
        }
        ApiUtils.doPost(Config.LOGIN_URL, params, LoginWrapper.class, listener);
    }

    public static void refreshUserInfo(String reg_id, final ApiListener<LoginWrapper> listener) {
        Account localAccount = AccountApi.getLocalAccount();
        // The stored account is loaded first, and its type decides between password login and
        // third-party login.
        if (AccountApi.isLogin() && localAccount.getAccountType() == Constant.accountType.user_csu_mobile) {
            login(localAccount.getAccount(), localAccount.getPassword(), reg_id, listener);
        } else if (AccountApi.isLogin()) {
            loginByThirdPlatform(localAccount.getAccountType(), localAccount.getAccess_token(),
                    localAccount.getOpenId(), reg_id, new ApiListener<ThirdPlatformWrapper>() {
                        @Override
                        public void onSuccess(ThirdPlatformWrapper data) {
                            if (listener != null)
                                listener.onSuccess(data);
                        }

                        @Override
                        public void onFaile() {
                            if (listener != null)
                                listener.onFaile();
                        }
                    });
        } else {
            if (listener != null) {
                listener.onFaile();
            }
        }
    }

    public static void loginByThirdPlatform(int accountType, String accessToken, String openId, String reg_id,
                                            ApiListener<ThirdPlatformWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Only wechat, qq and weibo set platform, and wechat also sends code "android"; any other
        // type sends no platform key.
        switch (accountType) {
            case Constant.accountType.user_csu_wechat:
                params.put("platform", "weixin");
                params.put("code", "android");
                break;
            case Constant.accountType.user_csu_qq:
                params.put("platform", "qq");
                break;
            case Constant.accountType.user_csu_weibo:
                params.put("platform", "weibo");
                break;
        }
        params.put("access_token", accessToken);//第三方平台的access_token
        params.put("openId", openId);
        params.put("client", "Android-" + ImeilUtil.getIMEI(ModelInit.getContext()));
        if (!TextUtils.isEmpty(reg_id)) {
            params.put("reg_id", reg_id);
        }
        ApiUtils.doPost(Config.THIRD_PLATFORM_URL, params, ThirdPlatformWrapper.class, listener);
    }

    public static void logOut() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        // No listener is given, so the result is not reported, and local account data is not
        // cleared here.
        ApiUtils.doPost(Config.LOGOUT_URL, params, EntityWrapper.class, null);
    }
}
