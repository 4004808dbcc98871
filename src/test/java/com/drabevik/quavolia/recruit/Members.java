package com.drabevik.quavolia.recruit;

import com.drabevik.quavolia.Waits;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LoginApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.Account;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.utils.ApiListener;

import java.util.concurrent.Callable;

/**
 * The seeded member whose profile lacks an e-mail address (uid 3), signed in the way the log-in screen does it
 * (Accounts.logIn signs in uid 1, whose profile is complete).
 */
final class Members {

    private Members() {
    }

    static void logInWithoutEmail() {
        final LoginWrapper[] login = new LoginWrapper[1];
        LoginApi.login("13800000003", "654321", null, new ApiListener<LoginWrapper>() {
            @Override
            public void onSuccess(LoginWrapper o) {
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
        account.setAccountType(200);
        account.setAccount("13800000003");
        account.setPassword("654321");
        account.setLoginTime(System.currentTimeMillis() / 1000);
        AccountApi.saveLocalAccount(account);
        UserApi.saveLocalUserInfo(login[0]);
    }
}
