/*
 * Calls LoginApi and TokenApi directly against the test server. The one-slot array answer receives
 * each callback's result. keep() builds listeners that store the success value or the string
 * "failed", and await() polls until the slot is non-null. Because of this, the slot must be reset
 * before each new call.
 */
package com.quavolia.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drabevik.quavolia.Waits;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.entity.Token;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.Constant;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginAndTokenTest {

    private final Object[] answer = new Object[1];

    @Before
    public void setUp() {
        TestServer.ensureStarted();
    }

    private <T> ApiListener<T> keep() {
        return new ApiListener<T>() {
            @Override
            public void onSuccess(T o) {
                answer[0] = o;
            }

            @Override
            public void onFaile() {
                // A failure stores a String, so the cast after await() then throws
                // ClassCastException and ends the test.
                answer[0] = "failed";
            }
        };
    }

    private void await() {
        Waits.until("the server's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
    }

    @Test
    public void logsInThenGetsATokenForTheAccount() {
        LoginApi.login("13800000001", "123456", null, this.<LoginWrapper>keep());
        await();
        LoginWrapper login = (LoginWrapper) answer[0];
        assertTrue(login.isSuccess());
        assertEquals("1", login.getUid());
        assertNotNull(login.getSession_id());

        // Puts the account type, number and password into preferences before the token call, with
        // the same number and password the login used.
        PrefUtil.setInt("accountType", Constant.accountType.user_csu_mobile);
        PrefUtil.setString("account", "13800000001");
        PrefUtil.setString("password", "123456");
        // Without this reset, await() would return at once on the LoginWrapper still held in the
        // slot.
        answer[0] = null;
        TokenApi.getToken(this.<Token>keep());
        await();
        Token token = (Token) answer[0];
        assertNotNull(token.getToken());
        assertEquals(token.getToken(), AccountApi.getLocalToken());

        // the stored token is still valid: getTokenInfo answers with no new token
        answer[0] = "pending";
        TokenApi.getTokenInfo(new ApiListener() {
            @Override
            public void onSuccess(Object o) {
                answer[0] = o == null ? "valid" : o;
            }

            @Override
            public void onFaile() {
                answer[0] = "failed";
            }
        });
        Waits.until("the token check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"pending".equals(answer[0]);
            }
        });
        assertEquals("valid", answer[0]);
    }
}
