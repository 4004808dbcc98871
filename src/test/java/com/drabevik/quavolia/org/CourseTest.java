/*
 * Checks an organisation's teaching course detail, its FAQ and sign-up, an organisation's video
 * course list, a promotion row and a coupon's gift bag under Robolectric, against a test server
 * ensured started before each test. Screens are opened in one of two ways. Some are built directly
 * with the intent extras their caller would send. Others are reached by tapping a visible text and
 * taking the activity that tap started with OrgUi.next. Loaded content is awaited with
 * OrgUi.waitFor or by polling a condition with OrgUi.waitUntil. Stored state is proved by building
 * a second copy of a screen and finding the state there.
 */
package com.drabevik.quavolia.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.VideoActivity;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.activity.org.CourseQuestionActivity;
import com.drabevik.quavolia.activity.org.GetGiftSuccessActivity;
import com.drabevik.quavolia.activity.org.GiftBagActivity;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.activity.org.OrgCoursesListActivity;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.manager.entity.Action;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Teaching courses (detail, outline, evaluations, FAQ, sign-up), an organisation's video courses,
 * promotions and gift bags.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
    }

    /** A teaching course's detail, opened as its row on the organisation's home tab opens it. */
    static OrgCourseDetailActivity openCourse(String id) {
        // The id goes in the plain "id" extra. Waiting until tv_collect can be found means callers
        // get a screen whose detail views are in place.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgCourseDetailActivity.class);
        intent.putExtra("id", id);
        final OrgCourseDetailActivity course = Robolectric.buildActivity(OrgCourseDetailActivity.class, intent).setup().get();
        OrgUi.waitUntil("the course", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return course.findViewById(R.id.tv_collect) != null;
            }
        });
        return course;
    }

    @Test
    public void courseRowOpensItsDetailOutlineAndEvaluations() {
        OrgDetailActivity org = OrgDetailTest.openOrg(1, "江城设计学院");
        OrgUi.tapText(org, "UI设计就业班");
        final OrgCourseDetailActivity course = OrgUi.next(org, OrgCourseDetailActivity.class);
        // Waiting for the booking button text makes sure the detail has loaded before the banner
        // web view's last URL is read. That URL is the course page with a user-agent path suffix.
        OrgUi.waitFor(course, "预约试听");
        WebView page = (WebView) course.findViewById(R.id.banner_webview);
        assertEquals("http://tutor.example/teaching_course/1/user-agent/quavolia-app", shadowOf(page).getLastLoadedUrl());

        OrgUi.tapText(course, "课程大纲"); // the outline
        OrgUi.waitFor(course, "第二课 色彩与构成");
        assertTrue(OrgUi.shows(course, "1. 设计基础"));
        assertTrue(OrgUi.shows(course, "2. 界面设计"));
        assertTrue(OrgUi.shows(course, "App界面规范"));
        OrgUi.tapText(course, "第二课 色彩与构成");
        // Tapping a lesson starts the player later, so the poll waits for any started activity.
        // OrgUi.nextIntent then takes that intent so its class and lesson2 video URL can be
        // checked.
        OrgUi.waitUntil("the lesson's player", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(course).peekNextStartedActivity() != null;
            }
        });
        Intent play = OrgUi.nextIntent(course);
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/course/1/lesson2.mp4", play.getStringExtra("url"));

        // The evaluations tab must not show the organisation-wide review text, only reviews of
        // this course.
        OrgUi.tapText(course, "课程评价"); // the course's own evaluations only
        OrgUi.waitFor(course, "老师很专业，课程安排合理");
        assertFalse(OrgUi.shows(course, "环境不错，交通方便"));
    }

    @Test
    public void questionButtonListsTheFaq() {
        OrgCourseDetailActivity course = openCourse("1");
        course.findViewById(R.id.ivQuestion).performClick();
        CourseQuestionActivity faq = OrgUi.next(course, CourseQuestionActivity.class);
        OrgUi.waitFor(faq, "试听课需要付费吗？");
        assertTrue(OrgUi.shows(faq, "抵扣券怎么使用？"));
    }

    @Test
    public void signingUpForACourseBooksItOnce() {
        Accounts.logIn();
        OrgCourseDetailActivity course = openCourse("1");
        // The apply view is kept in a final variable so the poll can read its text, which must
        // turn to the booked text once the form is accepted.
        final TextView apply = (TextView) course.findViewById(R.id.tv_apply);
        OrgUi.waitFor(course, "预约试听");
        apply.performClick();
        // The sign-up form is a dialog, and only the name is filled in before confirming.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edName)).setText("张小设");
        dialog.findViewById(R.id.btnOk).performClick();
        OrgUi.waitUntil("the sign-up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您已预约".equals(apply.getText().toString());
            }
        });
        // A second detail, built from scratch, that shows the booked text proves the booking is
        // kept by the server and not only on the first screen's button.
        OrgCourseDetailActivity again = openCourse("1");
        OrgUi.waitFor(again, "您已预约");
    }

    @Test
    public void videoCoursesOfAnOrganisationOpenTheCoursePlayer() {
        OrgDetailActivity org = OrgDetailTest.openOrg(1, "江城设计学院");
        org.findViewById(R.id.ivVideoIcon).performClick();
        OrgCoursesListActivity list = OrgUi.next(org, OrgCoursesListActivity.class);
        OrgUi.waitFor(list, "Sketch界面设计实战");
        OrgUi.tapText(list, "Photoshop入门精讲");
        final CourseDetailActivity course = OrgUi.next(list, CourseDetailActivity.class);
        OrgUi.waitFor(course, "Photoshop入门精讲");
        OrgUi.waitFor(course, "江城设计学院");

        // The play button is clicked again on every poll until a click leaves the video view
        // visible. A click made before the video address is known does not count as success.
        OrgUi.waitUntil("the video address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                course.findViewById(R.id.iv_play).performClick();
                return course.findViewById(R.id.video_view).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void promotionRowOpensThePromotionPage() {
        // The main activity is built directly and its organisation tab is tapped. The promotion
        // row is then awaited as visible text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(main, "机构");
        OrgUi.waitFor(main, "春季班报名立减500");
        OrgUi.tapText(main, "春季班报名立减500");
        final GenericActivity promotion = OrgUi.next(main, GenericActivity.class);
        // The poll waits until hi_webview can be found before the URL it last loaded is read.
        OrgUi.waitUntil("the promotion page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return promotion.findViewById(R.id.hi_webview) != null;
            }
        });
        WebView page = (WebView) promotion.findViewById(R.id.hi_webview);
        assertEquals("http://portal.example/promotion/1/user-agent/quavolia-app", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void claimingAGiftBagOfAUsedCouponSendsTheForm() {
        Accounts.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericActivity.class);
        // An Action of type CouponDetail with id 2, passed with a title in the intent extras,
        // opens GenericActivity on the coupon detail, as the coupon row would.
        Action action = new Action();
        action.type = "CouponDetail";
        action.put("id", "2"); // the used coupon with a gift package, as its row in my coupons opens it
        intent.putExtra("android.intent.extra.TITLE_NAME", "详情");
        intent.putExtra("android.intent.extra.ACTION", action);
        final GenericActivity coupon = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        OrgUi.waitFor(coupon, "领取礼包");
        assertTrue(OrgUi.shows(coupon, "已使用"));
        coupon.findViewById(R.id.tv_coupon_apply).performClick();
        GiftBagActivity gift = OrgUi.next(coupon, GiftBagActivity.class);
        assertTrue(OrgUi.shows(gift, "礼包细则: 价值300元的手绘工具套装"));
        ((EditText) gift.findViewById(R.id.et_name)).setText("张小设");
        ((EditText) gift.findViewById(R.id.et_phone)).setText(Accounts.PHONE);
        OrgUi.tapText(gift, "提交");
        final GiftBagActivity g = gift;
        // The success screen starts after the server replies, so the poll waits for the gift
        // screen's next started activity. After that, the coupon screen must show the claimed text
        // as well.
        OrgUi.waitUntil("the gift claimed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(g).peekNextStartedActivity() != null;
            }
        });
        OrgUi.next(gift, GetGiftSuccessActivity.class);
        OrgUi.waitFor(coupon, "已领取");

        // Rebuilding from the same intent shows the claimed state again, so it is read back rather
        // than remembered by the first screen.
        GenericActivity again = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        OrgUi.waitFor(again, "已领取"); // the server keeps it
    }
}
