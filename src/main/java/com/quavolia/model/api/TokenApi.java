/*
 * Obtains and refreshes the API token. The four-argument getToken posts credentials, the account
 * type and the device IMEI. The one-argument form reads stored credentials by account type, falls
 * back to the application account, saves the returned token through AccountApi and then forwards
 * the result. getTokenInfo first checks the saved token's expiry and requests a new token only
 * when the token is missing or expired, or when the check fails.
 */
package com.quavolia.model.api;

import android.text.TextUtils;

import com.quavolia.model.ModelInit;
import com.quavolia.model.entity.Token;
import com.quavolia.model.hiutils.HiApiUtils;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.Constant;
import com.quavolia.model.utils.ImeilUtil;
import com.quavolia.model.utils.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenApi {
    public static void getToken(String account, String secret, int type, ApiListener<Token> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", account);
            jsonObject.put("secret", secret);
            // The type is sent as a string, so 3 becomes "3".
            jsonObject.put("type", String.valueOf(type));
            jsonObject.put("device", ImeilUtil.getIMEI(ModelInit.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HiApiUtils.doPost(API.getToken, jsonObject, Token.class, listener);
    }

    public static void getToken(final ApiListener<Token> listener) {
        String account = "";
        String secret = "";
        int type = PrefUtil.getInt("accountType");
        // Mobile accounts send the stored account and password, and WeChat, Weibo and QQ send the
        // stored openId with an empty secret. Any other stored type leaves account empty and falls
        // through to the application account below.
        switch (type) {
            case Constant.accountType.user_csu_mobile:
                account = PrefUtil.getString("account");
                secret = PrefUtil.getString("password");
                break;
            case Constant.accountType.user_csu_wechat:
            case Constant.accountType.user_csu_weibo:
            case Constant.accountType.user_csu_qq:
                account = PrefUtil.getString("openId");
                break;
        }
        // 没有已登录的账号时使用应用级账号获取token
        if (TextUtils.isEmpty(account)) {
            account = "YOUR_APP_ACCOUNT";
            secret = "YOUR_APP_SECRET";
            type = Constant.accountType.app;
        }
        getToken(account, secret, type, new ApiListener<Token>() {
            @Override
            public void onSuccess(Token o) {
                // The token is saved locally before the caller is notified, so the listener
                // already finds the new token in AccountApi.
                AccountApi.freshLocalToken(o.getToken());
                if (listener != null) {
                    listener.onSuccess(o);
                }
            }

            @Override
            public void onFaile() {
                if (listener != null) {
                    listener.onFaile();
                }
            }
        });
    }

    public static void getToken() {
        // Refreshes the token without notifying anyone.
        getToken(null);
    }

    public static void getTokenInfo(final ApiListener listener) {
        String token = AccountApi.getLocalToken();
        if (TextUtils.isEmpty(token)) {
            // With no saved token, the method goes straight to a fresh request.
            getToken(listener);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HiApiUtils.doPost(API.getTokenInfo, jsonObject, TokenInfo.class, new ApiListener<TokenInfo>() {
                @Override
                public void onSuccess(TokenInfo o) {
                    // expire_in is compared against the current time in seconds. With cur 1000 and
                    // expire_in 1500, the token is still valid and the listener gets
                    // onSuccess(null) rather than a Token; at 1500 or later, a new token is
                    // fetched.
                    long cur = System.currentTimeMillis() / 1000;
                    if (cur < o.getExpire_in()) {
                        listener.onSuccess(null);
                    } else {
                        getToken(listener);
                    }
                }

                @Override
                public void onFaile() {
                    // A failed expiry check also falls back to a fresh token request.
                    getToken(listener);
                }
            });
        }
    }
}
