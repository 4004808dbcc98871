/*
 * Robolectric tests for the home tab's entrances other than the encyclopedia: all activities with
 * an offline-event signup, a competition's works, the WeChat classroom, the treasure box and the
 * work library. Each test opens home and clicks an entrance row found by holder type in the feed,
 * or an icon inside that row. It then builds the started screen with HomeScreens.next and checks
 * its text or the URL its web page loads. setUp starts the test server and resets the app to a
 * fresh install before each test; only the signup logs in.
 */
package com.drabevik.quavolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.activity.discovery.HiWorkActivity;
import com.drabevik.quavolia.activity.discovery.HiWorkDetailActivity;
import com.drabevik.quavolia.activity.discovery.MatchDetailActivity;
import com.drabevik.quavolia.holder.MainFiveEntranceDataHolder;
import com.drabevik.quavolia.holder.MainHotWordDataHolder;
import com.drabevik.quavolia.holder.MainWeChatClassDataHolder;
import com.drabevik.quavolia.holder.MatchWorkHolder;
import com.drabevik.quavolia.holder.WeChatClassroomDataHolder;
import com.drabevik.quavolia.holder.find.MatchListDataHolder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab's other entrances: activities and competitions, the WeChat classroom, the treasure box and the work library. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntrancesTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        HomeScreens.freshInstall();
    }

    /**
     * The first pull-to-refresh list inside the given view, unwrapped to its inner ListView so
     * rows can be found in it.
     */
    private static ListView list(android.view.View in) {
        return Screens.find(in, PullToRefreshListView.class).getRefreshableView();
    }

    @Test
    public void signingUpForAnOfflineEventFromAllActivities() {
        // Signing up for an event needs a signed-in member.
        Accounts.logIn();
        MainActivity main = HomeScreens.openHome();
        HomeScreens.row(main, HomeScreens.feed(main), MainFiveEntranceDataHolder.class)
                .findViewById(R.id.ivActivity).performClick();
        GenericActivity all = HomeScreens.next(main, GenericActivity.class);
        Screens.waitShows(all, "江城UI设计挑战赛");
        HomeScreens.assertShows(all, "全部活动");

        // the events tab lists the offline events only
        ((android.view.View) Screens.withText(all.getWindow().getDecorView(), "线下活动").getParent()).performClick();
        // Clicking the tab label's parent switches the list to offline events, which load
        // asynchronously.
        Screens.waitShows(all, "设计师线下沙龙：作品集分享");
        assertFalse(Screens.shows(all, "江城UI设计挑战赛"));
        // The first event row in the activity list opens that event's detail screen.
        HomeScreens.row(all, list(all.findViewById(R.id.activityLayout)), MatchListDataHolder.class).performClick();

        MatchDetailActivity event = HomeScreens.next(all, MatchDetailActivity.class);
        // Waits until the event page's web view has loaded the URL for event 3.
        HomeScreens.waitPage(event, "http://portal.example/event/3");
        HomeScreens.assertShows(event, "活动详情");
        Screens.withText(event.getWindow().getDecorView(), "立即报名").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // the member's number is filled in
        // The signup request is asynchronous, so the test waits for the apply label to change,
        // then checks the toast.
        HomeScreens.waitText(event, R.id.tvApply, "您已报名");
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompetitionFromTheFeedShowsItsWorks() {
        MainActivity main = HomeScreens.openHome();
        // The first competition row in the feed leads to event 1.
        HomeScreens.row(main, HomeScreens.feed(main), MatchListDataHolder.class).performClick();
        MatchDetailActivity competition = HomeScreens.next(main, MatchDetailActivity.class);
        HomeScreens.waitPage(competition, "http://portal.example/event/1");
        HomeScreens.assertShows(competition, "比赛详情");

        ((android.view.View) Screens.withText(competition.getWindow().getDecorView(), "参赛作品").getParent()).performClick();
        // The works tab loads event 1's works, and a work belonging to another competition must
        // not appear among them.
        Screens.waitShows(competition, "城市记忆");
        HomeScreens.assertShows(competition, "二十四节气");
        assertFalse(Screens.shows(competition, "记账App重设计")); // another competition's
        // The first work opens in a web view, on a URL made from the event id and the work id.
        HomeScreens.row(competition, list(competition.findViewById(R.id.workContent)), MatchWorkHolder.class).performClick();
        HomeScreens.waitPage(HomeScreens.next(competition, WebViewActivity.class), "http://portal.example/event/1/work/1");
    }

    @Test
    public void weChatClassroomListsCoursesAndOpensOne() {
        MainActivity main = HomeScreens.openHome();
        // The classroom entrance is a row of its own in the feed, separate from the five
        // entrances.
        HomeScreens.row(main, HomeScreens.feed(main), MainWeChatClassDataHolder.class).performClick();
        GenericActivity classroom = HomeScreens.next(main, GenericActivity.class);
        Screens.waitShows(classroom, "配色的秘密");
        HomeScreens.assertShows(classroom, "作品集排版实战");
        HomeScreens.assertShows(classroom, "微信名师课堂");

        HomeScreens.row(classroom, list(classroom.findViewById(R.id.genericWrap)), WeChatClassroomDataHolder.class)
                .performClick(); // the latest: 配色的秘密
        // The latest course opens in a generic screen that loads the course's page.
        HomeScreens.waitPage(HomeScreens.next(classroom, GenericActivity.class), "http://portal.example/wechat/2");
    }

    @Test
    public void treasureBoxAndTheWorkLibrary() {
        MainActivity main = HomeScreens.openHome();
        HomeScreens.row(main, HomeScreens.feed(main), MainFiveEntranceDataHolder.class)
                .findViewById(R.id.ivBox).performClick();
        GenericActivity box = HomeScreens.next(main, GenericActivity.class);
        // Hot materials load asynchronously, so the test waits for one of them to show.
        Screens.waitShows(box, "海报排版练习题"); // hot materials
        HomeScreens.assertShows(box, "百宝箱");

        // The library entrance sits in the hot-word row. It is clicked on the main screen again
        // because the box screen was built by the test and never covers the main screen.
        HomeScreens.row(main, HomeScreens.feed(main), MainHotWordDataHolder.class).findViewById(R.id.ivFile).performClick();
        HiWorkActivity library = HomeScreens.next(main, HiWorkActivity.class);
        Screens.waitShows(library, "UI设计题库");
        ListView categories = (ListView) library.findViewById(R.id.hilistview);
        categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2); // after the header
        // peekNextStartedActivity leaves the intent recorded, so HomeScreens.next can still build
        // the screen from it below.
        Intent detail = shadowOf(library).peekNextStartedActivity();
        // Clicking position 2 passes category id "2", which also ends up in the page's URL.
        assertEquals("2", detail.getStringExtra("id"));
        HomeScreens.waitPage(HomeScreens.next(library, HiWorkDetailActivity.class),
                "http://portal.example/api.php?s=/Hiworks/hiwork_web/category/2/user-agent/quavolia-app");
    }
}
