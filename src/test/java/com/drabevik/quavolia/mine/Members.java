package com.drabevik.quavolia.mine;

import android.text.TextUtils;

import com.drabevik.quavolia.Waits;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LoginApi;
import com.quavolia.model.api.TokenApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.Account;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.entity.ThirdPlatformWrapper;
import com.quavolia.model.utils.ApiListener;

import java.util.concurrent.Callable;

/**
 * Members of the data signed in the way the app's log-in screens store a log-in; of the mine area's own
 * (server-data-mine.json): 401 (résumé, favourites, a fan) by phone and password, 402 (no phone yet) by WeChat.
 */
final class Members {

    static final String PHONE_401 = "13800000401";
    static final String PASSWORD_401 = "mine401";
    static final String WECHAT_402 = "wx-openid-402";

    private Members() {
    }

    static void logIn401() {
        logIn(PHONE_401, PASSWORD_401);
    }

    /** A member of the data by phone and password (e.g. 13800000002 / abcdef, the teacher 李老师). */
    static void logIn(String phone, String password) {
        final LoginWrapper[] login = new LoginWrapper[1];
        LoginApi.login(phone, password, null, listener(login));
        Waits.until("the log-in answer", done(login));
        Account account = new Account();
        account.setAccountType(200);
        account.setAccount(phone);
        account.setPassword(password);
        account.setLoginTime(System.currentTimeMillis() / 1000);
        save(account, login[0]);
    }

    static void logInWeChat402() {
        final LoginWrapper[] login = new LoginWrapper[1];
        LoginApi.loginByThirdPlatform(201, "wx-token", WECHAT_402, null, new ApiListener<ThirdPlatformWrapper>() {
            @Override
            public void onSuccess(ThirdPlatformWrapper o) {
                login[0] = o;
            }

            @Override
            public void onFaile() {
            }
        });
        Waits.until("the log-in answer", done(login));
        Account account = new Account();
        account.setAccountType(201);
        account.setOpenId(WECHAT_402);
        account.setAccess_token("wx-token");
        account.setLoginTime(System.currentTimeMillis() / 1000);
        save(account, login[0]);
    }

    private static void save(Account account, LoginWrapper login) {
        AccountApi.saveLocalAccount(account);
        UserApi.saveLocalUserInfo(login);
        // stored by whichever token request ends first (the app cancels a pending request to the same URL)
        TokenApi.getToken();
        Waits.until("the token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(AccountApi.getLocalToken());
            }
        });
    }

    private static ApiListener<LoginWrapper> listener(final LoginWrapper[] into) {
        return new ApiListener<LoginWrapper>() {
            @Override
            public void onSuccess(LoginWrapper o) {
                into[0] = o;
            }

            @Override
            public void onFaile() {
            }
        };
    }

    private static Callable<Boolean> done(final Object[] answer) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        };
    }
}
