/*
 * Drives the recruit tab of the main screen. It opens job rows, sends a résumé in three cases
 * (logged in, with an incomplete profile, and logged out), and opens a company's page with its
 * tabs, résumé button and a question posted from it. The field main holds the main screen once it
 * is opened; openJob, openRecruitTab and list(String) share it, so the tab is opened only once per
 * test. Activities are reached by clicking rows and taking the started intent through Ui.next.
 * Server answers are awaited by polling with Waits.until.
 */
package com.drabevik.quavolia.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.forum.PostTopicActivity;
import com.drabevik.quavolia.activity.menu.LoginActivity;
import com.drabevik.quavolia.activity.user.ProfileActivity;
import com.quavolia.hirecycleview.LMListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** A job and a company from the recruit tab: their pages, sending a résumé, asking the company a question. */
@RunWith(RobolectricTestRunner.class)
public class JobAndCompanyTest {

    /**
     * Null until openRecruitTab runs; JUnit makes a new test instance per test, so every test
     * starts without it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Ui.fresh();
    }

    /**
     * JUnit runs this after each test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        Ui.closeAll();
    }

    @Test
    public void aJobRowOpensTheJobWithItsCompany() {
        GenericActivity job = openJob("UI设计师");
        List<String> texts = Screens.texts(job);
        assertTrue(texts.contains("武汉 | 本科 | 1-3年 | UI设计"));
        assertTrue(texts.contains("弹性工作"));
        assertTrue(texts.contains("8K-12K"));
        assertTrue(texts.contains("光谷互动科技"));
        assertTrue(texts.contains("互联网 | 100-499人"));
        assertTrue(texts.contains("武汉市东湖高新区光谷软件园A座"));
        // Nobody is logged in here, and the send button still starts enabled.
        assertTrue(job.findViewById(R.id.tvSend).isEnabled());
    }

    @Test
    public void sendingTheResumeToAJobWorksOnce() {
        Accounts.logIn();
        // The second openJob below finds main set and reuses the same list.
        final GenericActivity job = openJob("UI设计师");
        Screens.tap(job.getWindow().getDecorView(), "投递简历");
        Waits.until("the résumé sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button turns disabled once the server accepts the résumé.
                return !job.findViewById(R.id.tvSend).isEnabled();
            }
        });
        assertEquals("投递成功", ShadowToast.getTextOfLatestToast());

        // A new job activity still has the button disabled, so the sent state comes from the
        // server.
        GenericActivity again = openJob("UI设计师");
        assertFalse("the server keeps the résumé sent", again.findViewById(R.id.tvSend).isEnabled());
    }

    @Test
    public void anIncompleteProfileLeadsToTheProfileEditor() {
        Accounts.logIn("13800000003", "654321"); // uid 3: the profile lacks an e-mail address
        GenericActivity job = openJob("平面设计师"); // the member lives in 北京
        Screens.tap(job.getWindow().getDecorView(), "投递简历");
        // Waiting for both a showing dialog and its content view ends the wait only on a dialog
        // with that layout.
        Waits.until("the profile dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.content) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("投递简历前请先完善邮箱", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Confirming starts the profile editor. The send button stays enabled, since nothing was
        // sent.
        dialog.findViewById(R.id.confirm).performClick();

        assertEquals(ProfileActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
        assertTrue(job.findViewById(R.id.tvSend).isEnabled());
    }

    @Test
    public void sendingWithoutLoggingInOpensTheLogIn() {
        GenericActivity job = openJob("室内设计师");
        Screens.tap(job.getWindow().getDecorView(), "投递简历");
        Waits.until("the log-in screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued, so Ui.nextIntent can still take it below.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(LoginActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aCompanyShowsItsHomeJobsAndTopicsAndTakesAResume() {
        Accounts.logIn();
        openRecruitTab();
        Screens.waitFor(main, "UI设计师");
        // Switches to the company sub-tab and then clicks a row in that sub-tab's own fragment
        // list.
        Screens.withText(main.getWindow().getDecorView(), "公司").performClick();
        Screens.waitFor(main, "北辰广告传媒");
        Ui.row(list("RecruitCompanyFragment"), "光谷互动科技").performClick();
        GenericActivity company = Ui.next(GenericActivity.class);
        Screens.waitFor(company, "专注移动互联网产品的设计与研发，服务超过百家企业客户。");
        assertTrue(Screens.texts(company).contains("年终奖"));
        assertTrue(Screens.texts(company).contains("武汉市东湖高新区光谷软件园A座"));

        // The company page puts its parts in rows of one list. Ui.rowHaving picks the row holding
        // a given view id, and Screens.tap then looks only inside that row.
        ListView lv = ((LMListView) company.findViewById(R.id.lv)).getRefreshableView();
        View tabs = Ui.rowHaving(lv, R.id.rlCareer);
        Screens.tap(tabs, "热招职位");
        Screens.waitFor(company, "交互设计实习生");
        Screens.tap(tabs, "相关话题");
        Screens.waitFor(company, "暂无相关话题");
        // With no topics, the placeholder shows and the ask button is visible.
        assertEquals(View.VISIBLE, company.findViewById(R.id.tvQuestion).getVisibility());

        // The résumé button sits in another row; a successful send shows the toast and changes the
        // button text.
        final TextView send = (TextView) Ui.rowHaving(lv, R.id.tvSend).findViewById(R.id.tvSend);
        send.performClick();
        Waits.untilToast("投递成功");
        assertEquals("已投递", send.getText().toString());
    }

    @Test
    public void aQuestionAskedOfACompanyShowsUnderItsTopics() {
        Accounts.logIn();
        GenericActivity job = openJob("UI设计师");
        GenericActivity company = openCompanyOf(job);
        View tabs = Ui.rowHaving(list(company), R.id.rlTopic);
        Screens.tap(tabs, "相关话题");
        Screens.tap(company.getWindow().getDecorView(), "我要提问");

        // The post screen comes prefilled with a mention of the company, and the question is
        // appended after it.
        final PostTopicActivity post = Ui.next(PostTopicActivity.class);
        EditText text = (EditText) post.findViewById(R.id.edContent);
        assertEquals("@光谷互动科技", text.getText().toString());
        text.append(" 招实习生吗？");
        post.findViewById(R.id.tvRight).performClick();
        Waits.until("the question sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The post screen finishing marks the question as sent.
                return post.isFinishing();
            }
        });

        // openCompanyOf clicks the job's company section again, giving a new company activity
        // loaded from the server.
        company = openCompanyOf(job);
        Screens.tap(Ui.row(list(company), "相关话题"), "相关话题");
        // A final copy for the anonymous class, since company was reassigned.
        final GenericActivity shown = company;
        Waits.until("the question under the topics", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Ui.textsWith(shown, "招实习生吗？").isEmpty();
            }
        });
    }

    /**
     * Returns once the company description shows, which only happens after the server's answer.
     */
    private GenericActivity openCompanyOf(GenericActivity job) {
        job.findViewById(R.id.rlCompanyDetail).performClick();
        GenericActivity company = Ui.next(GenericActivity.class);
        Screens.waitFor(company, "专注移动互联网产品的设计与研发，服务超过百家企业客户。");
        return company;
    }

    private static ListView list(GenericActivity company) {
        return ((LMListView) company.findViewById(R.id.lv)).getRefreshableView();
    }

    /**
     * Opens the recruit tab only when main is null. It waits for the row's text before list()
     * looks up the tab fragment, then polls until the job page has its send button in place.
     */
    private GenericActivity openJob(String name) {
        if (main == null) {
            openRecruitTab();
        }
        Screens.waitFor(main, name);
        Ui.row(list("RecruitPositionFragment"), name).performClick();
        final GenericActivity job = Ui.next(GenericActivity.class);
        Waits.until("the job page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return job.findViewById(R.id.tvSend) != null;
            }
        });
        return job;
    }

    /**
     * The job list loads after this tap, which is why openJob waits for the row text.
     */
    private void openRecruitTab() {
        main = Ui.open(MainActivity.class, null);
        Screens.tap(main, "招聘");
    }

    /**
     * Finds the sub-tab by tag in RecruitFragment's child manager and returns the ListView inside
     * its LMListView. The tab must already be added; the callers' waits for its text ensure this.
     */
    private ListView list(String tab) {
        Fragment recruit = main.getSupportFragmentManager().findFragmentByTag("RecruitFragment");
        Fragment f = recruit.getChildFragmentManager().findFragmentByTag(tab);
        return ((LMListView) f.getView().findViewById(R.id.lv)).getRefreshableView();
    }
}
