/*
 * Robolectric tests that drive MainActivity's home feed against the shared TestServer, starting
 * each time from the local state HomeScreens.freshInstall resets. Each test opens the home tab
 * with HomeScreens.openHome, which waits for the feed's lower sections, then finds rows by their
 * data-holder class and reads their visible texts. Some tests edit the server's data lists before
 * opening the screen, so the feed is built from the changed data. After a pull or a click, the
 * tests poll with Waits.until because the app applies responses asynchronously; the check-in tests
 * log in with Accounts.logIn first.
 */
package com.drabevik.quavolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.holder.MainDayClassDataHolder;
import com.drabevik.quavolia.holder.MainFiveEntranceDataHolder;
import com.drabevik.quavolia.holder.MainInformationDataHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lib.quavolia.duiba.CreditActivity;
import com.quavolia.model.utils.API;
import com.quavolia.server.Data;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The home feed: its sections, pull to refresh, "change batch", and the daily check-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void setUp() {
        // Runs before each test; freshInstall empties the preferences and cache database that
        // would otherwise carry over from an earlier test in the same JVM.
        TestServer.ensureStarted();
        HomeScreens.freshInstall();
    }

    /**
     * Reads, through Robolectric's drawable shadow, which resource the information entrance's icon
     * was created from, so a test can tell the red badge from the plain icon. The row is looked up
     * afresh on every call, so inside a polling wait the result reflects the list as it is at that
     * moment.
     */
    private static int informationIcon(MainActivity main) {
        View row = HomeScreens.row(main, HomeScreens.feed(main), MainFiveEntranceDataHolder.class);
        ImageView icon = (ImageView) row.findViewById(R.id.ivInformation);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void feedShowsEverySectionAndRefreshTellsTheServerWhenItWasLastSeen() {
        // Final so that the anonymous Callable below can read it.
        final MainActivity main = HomeScreens.openHome();
        List<String> texts = Screens.texts(main);
        // hot word, overseas and community tickers; jobs; company news; WeChat class; online listening; day
        // class; activities
        for (String shown : new String[]{"图层蒙版", "伦敦艺术大学2025秋季申请开放", "张小设参与了话题#每日一练#", "UI设计师",
                "光谷互动招聘UI设计师5名", "作品集排版实战", "图层样式详解", "UI设计就业班", "2024全国大学生海报设计大赛"}) {
            // The message carries the full list of texts, so a failure shows what the screen held
            // instead.
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // never seen before: the information entrance carries the red "new" badge
        assertEquals(R.drawable.home_information_icon_red, informationIcon(main));

        // pull to refresh: the feed is asked for again with the time it was last loaded, so no more badge
        HomeScreens.pull((PullToRefreshListView) main.findViewById(R.id.lv));
        // Both conditions are polled together: the course text shows the feed's sections are in
        // place again, and the icon switch shows the refreshed response has been applied.
        Waits.until("the refreshed feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(main).contains("UI设计就业班")
                        && informationIcon(main) == R.drawable.home_information_icon;
            }
        });
    }

    @Test
    public void informationCardShowsTheFirstFourNewsAndALoneVideoCourse() {
        // The list grows from two items to five in the loop below: the two originals, then 设计资讯3,
        // 设计资讯4 and 设计资讯5.
        JsonArray news = TestServer.server().data.list("design_info"); // 2 news items: 3 more
        for (int i = 3; i <= 5; i++) {
            // Gson's deepCopy gives each added item its own object, so renaming it leaves the
            // first news item as it was.
            JsonObject item = news.get(0).getAsJsonObject().deepCopy();
            item.addProperty("content_name", "设计资讯" + i);
            news.add(item);
        }
        JsonArray courses = TestServer.server().data.list("org_video_courses");
        // Drops index 1 until one entry is left, keeping the first course, whose title the card is
        // then expected to show.
        while (courses.size() > 1) {
            courses.remove(1); // a single video course for the card's two pages
        }
        MainActivity main = HomeScreens.openHome();
        List<String> card = HomeScreens.texts(HomeScreens.row(main, HomeScreens.feed(main), MainInformationDataHolder.class));
        assertTrue(card.toString(), card.containsAll(Arrays.asList("2024年UI设计趋势盘点", "海报排版的五个原则", "设计资讯3",
                "设计资讯4", Data.str(courses.get(0).getAsJsonObject(), "title"))));
        // The fifth news item must be left out, because the card holds only the first four.
        assertFalse(card.contains("设计资讯5"));
    }

    @Test
    public void changeBatchShowsTheCoursesAfterTheLastOneShown() {
        MainActivity main = HomeScreens.openHome();
        final View row = HomeScreens.row(main, HomeScreens.feed(main), MainDayClassDataHolder.class);
        // Before the click, the row holds the first batch, and course 2's title is not yet
        // present.
        assertTrue(HomeScreens.texts(row).contains("手绘效果图速成"));
        assertFalse(HomeScreens.texts(row).contains("平面设计全能班"));

        ((View) Screens.withText(row, "换一批").getParent()).performClick();
        HomeScreens.draw(main); // the spin starts, and with it the request
        // Polled because the next batch arrives only after the request that the draw above set
        // off.
        Waits.until("the next batch", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeScreens.texts(row).contains("平面设计全能班");
            }
        });
        // after course 2 come course 3 and (round again) course 1
        assertTrue(HomeScreens.texts(row).contains("UI设计就业班"));
        // The first batch's course must be gone, which shows that the batch was replaced and not
        // appended to.
        assertFalse(HomeScreens.texts(row).contains("手绘效果图速成"));
    }

    @Test
    public void dailyCheckInAddsCreditsAndLeadsToThePointsMall() {
        Accounts.logIn();
        final MainActivity main = HomeScreens.openHome();
        // The check-in button is visible for a member who has not checked in today.
        View sign = main.findViewById(R.id.iv_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());

        sign.performClick();
        // Waits for the latest dialog to be showing, since the check-in result comes back
        // asynchronously.
        Waits.until("the check-in dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The toast reports a one-day streak and five credits, which is the first check-in on a
        // fresh install.
        assertEquals("签到成功，已连续签到1天，积分+5", ShadowToast.getTextOfLatestToast());
        // The button hides itself once the check-in has succeeded.
        assertEquals(View.GONE, sign.getVisibility());

        // "exchange": the token is checked with the server, then the mall opens
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去积分商城兑换").performClick();
        // peekNextStartedActivity leaves the recorded intent in place, so HomeScreens.next below
        // can still take it.
        Waits.until("the mall", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        CreditActivity mall = HomeScreens.next(main, CreditActivity.class);
        // The mall screen's web view must have loaded the API.duiba address.
        assertEquals(API.duiba, shadowOf(Screens.find(mall.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void theServerRemembersTodaysCheckIn() {
        Accounts.logIn();
        MainActivity main = HomeScreens.openHome();
        main.findViewById(R.id.iv_sign).performClick();
        Waits.until("the check-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });

        // the app installed again and the member signed in: the server says today's check-in is done
        HomeScreens.freshInstall();
        Accounts.logIn();
        // Local state was wiped just before, so a hidden button here can only come from what the
        // server reports after login.
        assertEquals(View.GONE, HomeScreens.openHome().findViewById(R.id.iv_sign).getVisibility());
    }
}
