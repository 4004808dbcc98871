package com.drabevik.quavolia;

import android.text.TextUtils;

import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LoginApi;
import com.quavolia.model.api.TokenApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.Account;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.Constant;
import com.quavolia.model.utils.PrefUtil;

import java.util.concurrent.Callable;

/**
 * A signed-in member for tests whose job starts logged in: logs in against the server replacement and
 * stores the account, profile and token as the app's log-in screen does.
 */
public final class Accounts {

    /** The seeded member of the data file. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private Accounts() {
    }

    public static LoginWrapper logIn() {
        // PrefUtil keeps its preferences in a static field: start from none
        PrefUtil.removeAll();
        return logIn(PHONE, PASSWORD);
    }

    /** A member of the data by phone and password, stored as the log-in screen stores it. */
    public static LoginWrapper logIn(String phone, String password) {
        LoginWrapper login = answer(phone, password);
        Account account = new Account();
        account.setAccountType(Constant.accountType.user_csu_mobile);
        account.setAccount(phone);
        account.setPassword(password);
        account.setLoginTime(System.currentTimeMillis() / 1000);
        store(account, login);
        return login;
    }

    /** The server's answer to a log-in with this phone and password. */
    public static LoginWrapper answer(String phone, String password) {
        final LoginWrapper[] login = new LoginWrapper[1];
        LoginApi.login(phone, password, null, new ApiListener<LoginWrapper>() {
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
        return login[0];
    }

    /** Stores the account, the profile of its log-in and then the token. */
    public static void store(Account account, LoginWrapper login) {
        AccountApi.saveLocalAccount(account);
        UserApi.saveLocalUserInfo(login);
        // stored by whichever token request ends first: the app cancels a pending request to the
        // same URL when another starts (a screen of an earlier test may still be asking); one that
        // has had longer than the app's 15 s request timeout is asked again
        TokenApi.getToken();
        Waits.until("the token", new Callable<Boolean>() {
            private long asked = System.currentTimeMillis();

            @Override
            public Boolean call() {
                if (System.currentTimeMillis() - asked > 16000) {
                    TokenApi.getToken();
                    asked = System.currentTimeMillis();
                }
                return !TextUtils.isEmpty(AccountApi.getLocalToken());
            }
        });
    }
}
