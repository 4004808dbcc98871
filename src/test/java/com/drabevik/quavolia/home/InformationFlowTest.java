/*
 * Robolectric tests for InformationFlowActivity, which openFlow reaches from the home feed's
 * information entrance before waiting for the first recommended article. They cover paging the
 * recommend list by scrolling, switching columns in the tab popup, the video tab and the course it
 * opens, searching articles and videos through MainSearchActivity, liking and commenting on an
 * article, and the recommend banner. Each tab holds its own PullToRefreshListView, so list finds
 * one under a given container id. The comment test removes the member's session from the server's
 * data partway through, to check how a refused comment is handled.
 */
package com.drabevik.quavolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.InformationFlowActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.activity.menu.MainSearchActivity;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;
import com.drabevik.quavolia.holder.HomeBannerDataHolder;
import com.drabevik.quavolia.holder.HomeFlowTwoDataHolder;
import com.drabevik.quavolia.holder.MainFiveEntranceDataHolder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.WatchHistoryApi;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The information flow (articles and videos), searching it, and reading an article. */
@RunWith(RobolectricTestRunner.class)
public class InformationFlowTest {

    @Before
    public void setUp() {
        // Runs before each test; the reset also clears the watch history and login state that
        // earlier tests may have left behind.
        TestServer.ensureStarted();
        HomeScreens.freshInstall();
    }

    /** From the home tab's information entrance, with the recommended articles shown. */
    private static InformationFlowActivity openFlow() {
        MainActivity main = HomeScreens.openHome();
        // The entrance is found in the five-entrance row and its icon view is clicked directly.
        HomeScreens.row(main, HomeScreens.feed(main), MainFiveEntranceDataHolder.class)
                .findViewById(R.id.ivInformation).performClick();
        InformationFlowActivity flow = HomeScreens.next(main, InformationFlowActivity.class);
        // Waiting for this article shows that the recommend column's first page has arrived before
        // any test uses it.
        Screens.waitShows(flow, "2024年UI设计趋势盘点");
        return flow;
    }

    private static PullToRefreshListView list(InformationFlowActivity flow, int container) {
        // Returns the first PullToRefreshListView found under the container, so the recommend and
        // video lists are kept apart.
        return Screens.find(flow.findViewById(container), PullToRefreshListView.class);
    }

    @Test
    public void articleFlowPagesAndItsTabWindowSwitchesColumns() {
        InformationFlowActivity flow = openFlow();
        HomeScreens.assertShows(flow, "设计资讯");
        HomeScreens.assertShows(flow, "包装设计案例赏析");
        // Absent before scrolling, because this article belongs to the second page.
        assertFalse(Screens.shows(flow, "插画师的一天"));

        // 12 a page (11 articles and an ad): scrolling to the end brings the two oldest articles
        HomeScreens.scrollToEnd(list(flow, R.id.contentRecommend).getRefreshableView());
        // Waiting on the last article shows that the second page has been appended.
        Screens.waitShows(flow, "交互原型工具对比");
        HomeScreens.assertShows(flow, "插画师的一天");

        // the tab window: picking a column shows that column's articles
        flow.findViewById(R.id.ll_down).performClick();
        // The tab window is a PopupWindow, so it is read from the application's shadow and not
        // from the activity's view tree.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the window lays out its tabs
        Screens.withText(window.getContentView().findViewById(R.id.rcv_local), "行业动态").performClick();
        // Picking a column also closes the window.
        assertFalse(window.isShowing());
        Screens.waitShows(flow, "设计行业薪资报告");
        // The recommend column's article must be gone, which shows the list was swapped and not
        // merged.
        assertFalse(Screens.shows(flow, "2024年UI设计趋势盘点"));
    }

    @Test
    public void videoTabListsCoursesByType() {
        InformationFlowActivity flow = openFlow();
        // The tab is found by its label in the whole window, since the tab bar sits outside either
        // list.
        Screens.withText(flow.getWindow().getDecorView(), "视频").performClick();
        Screens.waitShows(flow, "UI设计 | AI绘图入门");
        assertTrue(Screens.shows(flow, "平面设计 | 海报设计实战"));
        // Besides the typed course titles, the video tab shows the type filter's 全部 option.
        assertTrue(Screens.shows(flow, "全部"));

        HomeScreens.row(flow, list(flow, R.id.contentVideo).getRefreshableView(),
                com.drabevik.quavolia.holder.HomeCaseContentDataHolder.class).performClick();
        CourseDetailActivity course = HomeScreens.next(flow, CourseDetailActivity.class);
        // The video row passes the course id as the string extra ARG_ID, here 1.
        assertEquals("1", course.getIntent().getStringExtra("ARG_ID"));
        // The organisation's name appears only once the course detail has loaded.
        Screens.waitShows(course, "江城设计学院"); // the course's detail, with its organisation

        // the detail brings the cover, which the watch history keeps with the course
        final CourseDetailActivity screen = course;
        // The play button is clicked again on every poll until the video view is visible, so one
        // click made too early cannot make the test fail.
        Waits.until("the video playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.findViewById(R.id.iv_play).performClick();
                return screen.findViewById(R.id.video_view).getVisibility() == View.VISIBLE;
            }
        });
        // The newest watch-history entry keeps the cover image that came with the course detail.
        assertEquals("http://app.example/uploads/video_course_1.png", WatchHistoryApi.getHistory().get(0).getImg());
    }

    @Test
    public void searchingTheFlowFindsArticlesAndVideos() {
        InformationFlowActivity flow = openFlow();
        // The search screen opened from the flow searches the tab that is shown at the time, here
        // the articles.
        flow.findViewById(R.id.btnSearch).performClick();
        MainSearchActivity articles = HomeScreens.next(flow, MainSearchActivity.class);
        ((EditText) articles.findViewById(R.id.org_edit)).setText("排版");
        Screens.waitShows(articles, "海报排版的五个原则");
        // The flow's first article must not match 排版, which shows the list holds search results
        // and not the flow.
        assertFalse(Screens.shows(articles, "2024年UI设计趋势盘点"));
        RecyclerView found = (RecyclerView) articles.findViewById(R.id.recyclerView);
        // Clicks the headline area of the first result row, which must be the article matched
        // above.
        found.getChildAt(0).findViewById(R.id.ll_headline).performClick();
        Intent article = shadowOf(articles).getNextStartedActivity();
        assertEquals(ToplineDetailActivity.class.getName(), article.getComponent().getClassName());
        // The article id, 102, is passed as the string extra id; the reading test loads the same
        // article by its page.
        assertEquals("102", article.getStringExtra("id"));

        // Switching the flow to its video tab makes the next search screen search videos.
        Screens.withText(flow.getWindow().getDecorView(), "视频").performClick();
        flow.findViewById(R.id.btnSearch).performClick();
        MainSearchActivity videos = HomeScreens.next(flow, MainSearchActivity.class);
        ((EditText) videos.findViewById(R.id.org_edit)).setText("海报");
        Screens.waitShows(videos, "海报设计实战");
        // A video course without 海报 must be filtered out.
        assertFalse(Screens.shows(videos, "AI绘图入门"));
    }

    @Test
    public void readingAnArticleLikingAndCommentingOnIt() {
        // Logs in before the like and the comment are sent.
        Accounts.logIn();
        InformationFlowActivity flow = openFlow();
        HomeScreens.row(flow, list(flow, R.id.contentRecommend).getRefreshableView(), HomeFlowTwoDataHolder.class)
                .findViewById(R.id.ll_headline).performClick(); // the first two-picture row: 海报排版的五个原则
        ToplineDetailActivity article = HomeScreens.next(flow, ToplineDetailActivity.class);
        HomeScreens.waitPage(article, "http://portal.example/article/102");
        assertTrue(Screens.shows(article, "资讯详情"));
        View likes = article.findViewById(R.id.tv_like_num);
        // The article starts with one like in the server's data.
        assertEquals("1", ((android.widget.TextView) likes).getText().toString());

        article.findViewById(R.id.iv_islike).performClick();
        // The count is polled, since it changes only after the server accepts the like.
        HomeScreens.waitText(article, R.id.tv_like_num, "2");
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // Tapping the content line opens the comment input.
        article.findViewById(R.id.tv_content).performClick();
        ((EditText) article.findViewById(R.id.et_content)).setText("排版讲得很清楚");
        Screens.withText(article.getWindow().getDecorView(), "发送").performClick();
        // The message count goes from zero to one after the first comment is accepted.
        HomeScreens.waitText(article, R.id.tv_message_num, "1");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // the session has ended on the server: the next comment is refused, and its loading dialog closes
        TestServer.server().data.obj("sessions").remove(UserApi.getSessionId());
        article.findViewById(R.id.tv_content).performClick();
        ((EditText) article.findViewById(R.id.et_content)).setText("再补充一句");
        Screens.withText(article.getWindow().getDecorView(), "发送").performClick();
        // Taken right after the send, so this is the loading dialog of the comment the server will
        // refuse.
        final android.app.Dialog sending = ShadowDialog.getLatestDialog();
        // The test passes only if that dialog closes when the request is refused.
        Waits.until("the refused comment's dialog closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !sending.isShowing();
            }
        });
        // The count stays at 1, since the refused comment must not be counted.
        assertEquals("1", ((android.widget.TextView) article.findViewById(R.id.tv_message_num)).getText().toString());
    }

    @Test
    public void theRecommendBannerOpensItsArticle() {
        InformationFlowActivity flow = openFlow();
        // The recommend list's banner row is found by holder class, just as on the home feed.
        View banner = HomeScreens.row(flow, list(flow, R.id.contentRecommend).getRefreshableView(),
                HomeBannerDataHolder.class);
        ((ViewPager) banner.findViewById(R.id.tv_viewpager)).getChildAt(0).performClick();
        // Page 0 of the recommend banner opens ToplineDetailActivity, which then loads article
        // 105.
        HomeScreens.waitPage(HomeScreens.next(flow, ToplineDetailActivity.class), "http://portal.example/article/105");
    }
}
