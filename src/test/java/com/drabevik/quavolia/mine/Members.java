package com.drabevik.quavolia.mine;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.Waits;
import com.quavolia.model.api.LoginApi;
import com.quavolia.model.entity.Account;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.entity.ThirdPlatformWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.Constant;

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
        Accounts.logIn(PHONE_401, PASSWORD_401);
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
        Waits.until("the log-in answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login[0] != null;
            }
        });
        Account account = new Account();
        account.setAccountType(Constant.accountType.user_csu_wechat);
        account.setOpenId(WECHAT_402);
        account.setAccess_token("wx-token");
        account.setLoginTime(System.currentTimeMillis() / 1000);
        Accounts.store(account, login[0]);
    }
}
