/*
 * Robolectric tests that tap the home feed's three tickers and two banner pages, then check which
 * screen each tap starts and with which extras or page URL. Each test opens home with
 * HomeScreens.openHome after setUp resets local state, and finds rows by data-holder class. When
 * the started screen must itself load something, HomeScreens.next builds it from the recorded
 * intent; otherwise only the intent is inspected. Robolectric's getNextStartedActivity removes the
 * intent it returns, so each tap's intent is used up before the next tap.
 */
package com.drabevik.quavolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.holder.HomeBannerDataHolder;
import com.drabevik.quavolia.holder.MainHotWordDataHolder;
import com.drabevik.quavolia.widgets.AutoVerticalScrollView;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the home feed's tickers and banners open. */
@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        HomeScreens.freshInstall();
    }

    /**
     * The ticker argument is the view id of one AutoVerticalScrollView in the hot-word row; the
     * click goes to whichever item that ticker currently shows.
     */
    private static void tapTicker(MainActivity main, int ticker) {
        View row = HomeScreens.row(main, HomeScreens.feed(main), MainHotWordDataHolder.class);
        ((AutoVerticalScrollView) row.findViewById(ticker)).getCurrentView().performClick();
    }

    @Test
    public void tickersOpenTheEncyclopediaEntryTheNewsflashAndThePost() {
        MainActivity main = HomeScreens.openHome();

        // hot word: the entry is fetched by its id, its name becomes the title and its page is shown
        tapTicker(main, R.id.avSv);
        GenericActivity entry = HomeScreens.next(main, GenericActivity.class);
        // Waiting for the entry's name shows that the entry has been fetched and its name set as
        // the screen's title.
        Screens.waitShows(entry, "图层蒙版");
        // The entry's page is loaded by the id of the hot word that was tapped, here 1.
        assertEquals("http://portal.example/encyclopedia/1",
                shadowOf(Screens.find(entry.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // overseas newsflash: its page under "招生快报"
        tapTicker(main, R.id.avSvSchool);
        WebViewActivity news = HomeScreens.next(main, WebViewActivity.class);
        // Checks the section title only; the URL assertion below covers which newsflash was
        // opened.
        assertTrue(Screens.shows(news, "招生快报"));
        // (the web screen tells the site it is the app)
        assertEquals("http://tutor.example/app.php/overseas/newsflash_page/id/1/user-agent/quavolia-app",
                shadowOf(Screens.find(news.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // community newsflash: the newest post
        tapTicker(main, R.id.avSvCommunity);
        // Only the intent is checked; the post screen is not built here.
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), post.getComponent().getClassName());
        // The post id travels as the string extra POSTID, here the newest post, 1.
        assertEquals("1", post.getStringExtra("POSTID"));
    }

    @Test
    public void bannerLinksAreRoutedToTheirScreens() {
        MainActivity main = HomeScreens.openHome();
        View row = HomeScreens.row(main, HomeScreens.feed(main), HomeBannerDataHolder.class);
        // Pages are reached by child index: child 0 carries the course link and child 1 a plain
        // web link.
        ViewPager pager = (ViewPager) row.findViewById(R.id.tv_viewpager);

        // quavolia://course/detailinfo?id=1: the course's screen
        pager.getChildAt(0).performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The course id from the link's query, id=1, is passed as the string extra ARG_ID.
        assertEquals("1", course.getStringExtra("ARG_ID"));

        // any other link: the web page screen
        pager.getChildAt(1).performClick();
        WebViewActivity web = HomeScreens.next(main, WebViewActivity.class);
        // Any link not matched as an app route opens WebViewActivity with the link itself as the
        // page.
        assertEquals("http://portal.example/event/1",
                shadowOf(Screens.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
