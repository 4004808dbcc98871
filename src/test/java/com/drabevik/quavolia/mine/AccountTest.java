/*
 * Drives the mine tab's account screens end to end under Robolectric against the test server,
 * clicking views and typing into fields as a user would. Each test reaches a screen through Flow,
 * which builds the activity a click started and records it so tearDown can destroy it. It then
 * waits on toasts, texts, log lines or finishing screens, since server answers arrive
 * asynchronously. Most tests first try refused input and then correct it on the same screen, so
 * they check both the rejection and the success. SMS codes are read back from the SMS service's
 * log, and the session is checked through AccountApi and UserApi.
 */
package com.drabevik.quavolia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.LoginCenterActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.menu.ChangePasswordActivity;
import com.drabevik.quavolia.activity.menu.LoginActivity;
import com.drabevik.quavolia.activity.menu.PreferencesActivity;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.ProfileApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.utils.ApiListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** Account jobs of the mine tab: log in, third-party log in, register, reset and bind, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Starts the test server if needed and clears stored preferences and SMS event handlers,
        // so no log-in or handler from an earlier test in this JVM carries over.
        Flow.freshStart();
    }

    @After
    public void tearDown() {
        // Lets late answers land on the main looper first, then destroys the screens opened
        // through Flow, newest first, so none of them reacts to the next test's events.
        Flow.closeAll();
    }

    private static LoginActivity loginScreen(MainActivity main) {
        // Tapping the header's log-in status starts the log-in screen; Flow.next asserts that the
        // started intent names LoginActivity before building it.
        main.findViewById(R.id.tv_login_status).performClick();
        return Flow.next(main, LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() {
        MainActivity main = Flow.mineTab();
        LoginActivity login = loginScreen(main);
        login.findViewById(R.id.btnLogin).performClick();
        LoginCenterActivity center = Flow.next(login, LoginCenterActivity.class);
        type(center, R.id.edAccount, Accounts.PHONE);
        type(center, R.id.edPwd, "654321");
        center.findViewById(R.id.btnLogin).performClick();
        // The server refuses the wrong password with a toast, and no session is kept.
        Waits.untilToast("该账号不存在或密码错误");
        assertFalse(AccountApi.isLogin());

        // Only the password is retyped; the account stays from the first try.
        type(center, R.id.edPwd, Accounts.PASSWORD);
        center.findViewById(R.id.btnLogin).performClick();
        Flow.untilFinishing(center);
        assertTrue(AccountApi.isLogin());
        // A successful log-in closes both the log-in center and the log-in screen under it, and
        // the header shows the member's name and the edit-info link, which the log-out test
        // expects hidden again.
        assertTrue(login.isFinishing());
        Screens.waitFor(main, "张小设");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvEditInfo).getVisibility());
    }

    @Test
    public void thirdPartyLogInEndsCancelled() {
        LoginActivity login = loginScreen(Flow.mineTab());
        login.findViewById(R.id.wechat).performClick();
        // The WeChat button ends in the cancelled-authorisation toast; the log-in screen stays
        // open and nobody is logged in.
        Waits.untilToast("您已取消授权");
        assertFalse(AccountApi.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithTheTextedCodeLogsTheNewMemberIn() {
        MainActivity main = Flow.mineTab();
        LoginActivity login = loginScreen(main);
        login.findViewById(R.id.btnRegister).performClick();
        LoginCenterActivity one = Flow.next(login, LoginCenterActivity.class);
        type(one, R.id.edAccount, Accounts.PHONE);
        // Ticks the agreement line by clicking the nearest clickable parent of that text.
        Flow.click(one, "我已阅读并同意");
        one.findViewById(R.id.btnLogin).performClick();
        Waits.untilToast("手机号已被使用");

        type(one, R.id.edAccount, "13912345678");
        one.findViewById(R.id.btnLogin).performClick();
        // The second step starts only after the server has answered, so this polls with
        // peekNextStartedActivity, which leaves the intent queued for Flow.next.
        Waits.until("the second register step", started(one));
        LoginCenterActivity two = Flow.next(one, LoginCenterActivity.class);
        // The last four characters of the newest SMS service log line naming this number.
        String code = Flow.smsCode("13912345678");
        // A code certain to differ: if the texted code is 0000 the test types 1111, otherwise
        // 0000.
        type(two, R.id.edVerificationCode, code.equals("0000") ? "1111" : "0000");
        type(two, R.id.edNewPwd, "secret9");
        two.findViewById(R.id.btnOk).performClick();
        Waits.untilToast("验证码无效");
        assertFalse(AccountApi.isLogin());

        type(two, R.id.edVerificationCode, code);
        two.findViewById(R.id.btnOk).performClick();
        // With the right code all three screens finish together, and the stored user info holds
        // the new number and a name with the new-user prefix, which the header also shows.
        Flow.untilFinishing(two);
        assertTrue(AccountApi.isLogin());
        assertTrue(one.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("13912345678", UserApi.getLocalUserInfo().getMobile());
        Screens.waitFor(main, UserApi.getLocalUserInfo().getName());
        assertTrue(UserApi.getLocalUserInfo().getName().startsWith("新用户"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() {
        LoginActivity login = loginScreen(Flow.mineTab());
        login.findViewById(R.id.btnLogin).performClick();
        LoginCenterActivity center = Flow.next(login, LoginCenterActivity.class);
        // The reset screen is another LoginCenterActivity on top of this one, which stays open and
        // is used again at the end.
        Flow.click(center, "忘记密码？");
        LoginCenterActivity reset = Flow.next(center, LoginCenterActivity.class);
        type(reset, R.id.edAccount, "13900000000");
        Flow.click(reset, "获取验证码");
        Waits.untilToast("请输入有效的手机号");

        type(reset, R.id.edAccount, Accounts.PHONE);
        Flow.click(reset, "获取验证码");
        // The wrong code below changes only the last digit, wrapping 9 to 0: a texted 4827 is
        // typed as 4828, and 4829 as 4820.
        String code = Flow.smsCode(Accounts.PHONE);
        // a code that is not the texted one resets nothing
        type(reset, R.id.edVerificationCode, code.substring(0, 3) + (char) ('0' + (code.charAt(3) - '0' + 1) % 10));
        type(reset, R.id.edNewPwd, "newpass1");
        reset.findViewById(R.id.btnOk).performClick();
        Waits.untilToast("验证码无效");
        assertFalse(reset.isFinishing());

        type(reset, R.id.edVerificationCode, code);
        reset.findViewById(R.id.btnOk).performClick();
        Waits.untilToast("密码重置成功");
        assertTrue(reset.isFinishing());

        // the log-in screen below now holds the number and the new password
        assertEquals("newpass1", ((EditText) center.findViewById(R.id.edPwd)).getText().toString());
        // No typing is needed: the reset filled the number and new password into this screen.
        center.findViewById(R.id.btnLogin).performClick();
        Flow.untilFinishing(center);
        assertTrue(AccountApi.isLogin());
    }

    @Test
    public void aWeChatMemberBindsAPhoneAndThenLogsInWithIt() {
        // Logs in the WeChat member without a phone through the third-party call and stores that
        // log-in.
        Members.logInWeChat402();
        MainActivity main = Flow.mineTab();
        // For this member, tapping tv_my_integral opens a GenericActivity holding the
        // profile-completion form.
        main.findViewById(R.id.tv_my_integral).performClick();
        GenericActivity bind = Flow.next(main, GenericActivity.class);
        Screens.waitFor(bind, "完善资料");
        type(bind, R.id.edAccount, Accounts.PHONE);
        Flow.click(bind, "获取验证码");
        // A number that already belongs to another member is refused before any code is sent.
        Waits.untilToast("该手机号已注册");

        type(bind, R.id.edAccount, "13700000402");
        Flow.click(bind, "获取验证码");
        type(bind, R.id.edVerificationCode, Flow.smsCode("13700000402"));
        type(bind, R.id.edNewPwd, "bound402");
        Flow.click(bind, "我已阅读并同意");
        bind.findViewById(R.id.btnOk).performClick();
        Waits.untilToast("提交成功");
        assertTrue(bind.isFinishing());

        // The bound number and password now log in on their own and answer with the WeChat
        // member's name.
        LoginWrapper login = Accounts.answer("13700000402", "bound402");
        assertTrue(login.isSuccess());
        assertEquals("微信用户小周", login.getName());
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() {
        Accounts.logIn();
        MainActivity main = Flow.mineTab();
        Flow.click(main, "设置");
        PreferencesActivity settings = Flow.next(main, PreferencesActivity.class);
        Flow.click(settings, "修改密码");
        ChangePasswordActivity change = Flow.next(settings, ChangePasswordActivity.class);
        // The field change_pswd_phone takes the old password on this screen; a wrong one is
        // refused with a toast.
        type(change, R.id.change_pswd_phone, "1234567");
        type(change, R.id.change_pswd_password, "changed1");
        change.findViewById(R.id.change_pswd_submit).performClick();
        Waits.untilToast("旧密码有误");

        type(change, R.id.change_pswd_phone, Accounts.PASSWORD);
        change.findViewById(R.id.change_pswd_submit).performClick();
        Waits.untilToast("密码修改成功");
        assertTrue(change.isFinishing());
        assertEquals("changed1", AccountApi.getLocalAccount().getPassword());
    }

    @Test
    public void logOutEndsTheSessionAndTheHeaderAsksToLogIn() {
        Accounts.logIn();
        MainActivity main = Flow.mineTab();
        Screens.waitFor(main, "张小设");
        // the start logs the stored account in again (a second log-in answer): the session the app then holds
        Waits.until("the start's log-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts volley log lines that are response bodies holding a session_id; two of
                // them mean both the test's log-in and the start's own one have been answered.
                int answers = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("volley")) {
                    answers += item.msg.startsWith("body:") && item.msg.contains("\"session_id\"") ? 1 : 0;
                }
                return answers >= 2;
            }
        });
        Flow.click(main, "设置");
        PreferencesActivity settings = Flow.next(main, PreferencesActivity.class);
        Flow.click(settings, "退出登录");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Read before confirming, so the later request uses exactly the session that was logged
        // out.
        final String session = UserApi.getSessionId();
        // The confirm button is searched in the dialog's own window, not the activity's.
        Screens.withText(confirm.getWindow().getDecorView(), "确定").performClick();
        assertTrue(settings.isFinishing());
        assertFalse(AccountApi.isLogin());
        Screens.waitFor(main, "登录/注册");
        assertEquals(View.GONE, main.findViewById(R.id.tvEditInfo).getVisibility());
        assertFalse("no member's name stays", Screens.shows(main, "张小设"));

        // once the log-out has reached the server, the old session no longer opens the member's data
        Flow.untilLogged("volley", "已退出登录");
        // A one-element array lets the anonymous listener hand its answer back to the test.
        final EntityWrapper[] answer = new EntityWrapper[1];
        ProfileApi.getUserInfo(session, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper o) {
                answer[0] = o;
            }

            @Override
            public void onFaile() {
            }
        });
        Waits.until("the profile answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // The server still answers, but with a failure flag, since the old session no longer opens
        // a member.
        assertFalse(answer[0].isSuccess());
    }

    private static Callable<Boolean> started(final Activity from) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks rather than takes, so Flow.next can still take the intent.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        };
    }
}
