/*
 * Checks MainActivity against the test server: silent re-login with a stored account, clearing an
 * account the server rejects, the community tab's post button, the customer-service chat behind a
 * popup menu, and the back-key warning. Each test builds a fresh activity with setup(). It then
 * watches API state, the started intent, the latest popup or the latest toast.
 */
package com.drabevik.quavolia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.forum.PostTopicActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.Account;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
    }

    @Test
    public void aStoredAccountLogsInAgainSilently() {
        // Keeps the session id from the test login. The wait below ends once the activity's
        // startup login has replaced it.
        final String oldSession = Accounts.logIn().getSession_id();
        Robolectric.buildActivity(MainActivity.class).setup();
        Waits.until("a new session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A different session id shows that a new login with the stored account happened.
                return !oldSession.equals(UserApi.getSessionId());
            }
        });
        assertTrue(AccountApi.isLogin());
    }

    @Test
    public void aStoredAccountTheServerNoLongerAcceptsIsCleared() {
        Accounts.logIn();
        Account account = AccountApi.getLocalAccount();
        // Only the locally stored password changes, so the stored account no longer matches the
        // one the server knows. The wait ends once isLogin() turns false.
        account.setPassword("changed-elsewhere");
        AccountApi.saveLocalAccount(account);
        Robolectric.buildActivity(MainActivity.class).setup();
        Waits.until("the account cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AccountApi.isLogin();
            }
        });
    }

    @Test
    public void theCommunityTabBecomesThePostButton() {
        Accounts.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.View) Screens.withText(main.getWindow().getDecorView(), "社区").getParent()).performClick();
        assertTrue(Screens.texts(main).contains("发帖"));
        main.findViewById(R.id.ivPostTopic).performClick();
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(PostTopicActivity.class.getName(), post.getComponent().getClassName());
        // The post screen gets its title through this extra key, and it must read 发帖.
        assertEquals("发帖", post.getStringExtra("android.intent.extra.TITLE_NAME"));
    }

    @Test
    public void theStudyServiceMenuOpensTheCustomerServiceChat() {
        // This test does not log in before opening the activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.View) Screens.withText(main.getWindow().getDecorView(), "机构").getParent()).performClick(); // its title row holds 学习服务
        Screens.withText(main.getWindow().getDecorView(), "学习服务").performClick();
        // The menu lives in its own popup window, so 立刻咨询 is searched in the popup's content view,
        // not in the activity's decor view.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.withText(menu.getContentView(), "立刻咨询").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void theFirstBackOnlyWarns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sends a single back-key down event straight to onKeyDown. One press must only show the
        // toast and leave the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
