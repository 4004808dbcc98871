/*
 * Drives the community tab of MainActivity against the local TestServer and checks what its feed
 * lists and what its rows open. openCommunity opens the tab and waits for the recommended posts;
 * CommunityPostTest and CommunityTopicTest use it and the POST_ texts too. Some tests change the
 * server's data while the app is running, holding the Data object's lock as they do. Others call
 * the list adapter's callbacks directly in place of real scrolling and pulling. Preferences are
 * wiped before each test, so a test is logged out unless it calls Accounts.logIn.
 */
package com.drabevik.quavolia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.forum.AdvertiseActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.holder.community.CommunityAdDataHolder;
import com.drabevik.quavolia.holder.org.OrgBannerHolder;
import com.drabevik.quavolia.holder.community.TopicBottomDataHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.server.Data;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The community tab's feed: its three tabs, paging, refresh, going back to the top, the major filter, likes, and
 * the advert and banner rows that open other pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {

    /**
     * Texts that identify the three fixture posts on screen. POST_1 must be among the recommended
     * posts, since openCommunity waits for it.
     */
    static final String POST_1 = "今天的练习：扁平风格图标一组，求大家指点配色";
    static final String POST_2 = "作品集到底放几个项目合适？老师们给点建议";
    /**
     * POST_3 is not recommended, so it only shows on the newest and followed tabs.
     */
    static final String POST_3 = "分享一套室内手绘效果图，马克笔上色";

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        PrefUtil.removeAll(); // the app holds its preferences in a static field: each test starts as a new install
    }

    /** MainActivity with the community tab open and its recommended posts shown. */
    static MainActivity openCommunity() {
        // setup() takes the activity through its whole start-up, so its views exist before the tab
        // is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(main, "社区");
        // Waiting here means every caller gets a feed whose first page has loaded.
        Screens.waitShows(main, POST_1);
        return main;
    }

    @Test
    public void recommendedTabShowsTheRecommendedPostsAndHotTopics() {
        MainActivity main = openCommunity();

        assertTrue(Screens.shows(main, POST_2));
        assertTrue(Screens.shows(main, "#每日一练#"));
        assertTrue(Screens.shows(main, "更多话题"));
        // Only recommended posts are on this tab, so a post that is not recommended must be
        // absent.
        assertFalse(Screens.shows(main, POST_3));
    }

    @Test
    public void newestTabShowsAllPostsAndPagesOnToTheOldest() {
        MainActivity main = openCommunity();

        ((View) main.findViewById(R.id.tvNew).getParent()).performClick();
        Screens.waitShows(main, POST_3);
        assertTrue(Screens.shows(main, "练习打卡第1天"));
        // The oldest post is not on the first page, so seeing it later shows that a second page
        // was fetched.
        assertFalse(Screens.shows(main, "最早的一帖"));

        // the list's last row comes into view
        ((GenericAutoRefreshAdapter) Lists.adapter(Lists.list(main))).onLastItemVisible();
        Screens.waitShows(main, "最早的一帖：第一次发帖，请多关照");
        // The second page is added below the first, so the earlier posts remain.
        assertTrue(Screens.shows(main, POST_3));
    }

    @Test
    public void pullingTheListDownShowsWhatIsNewOnTheServer() {
        MainActivity main = openCommunity();
        // A new recommended post stamped with the current time in seconds, so it belongs to the
        // recommended feed and sorts as the newest.
        JsonObject post = new JsonObject();
        post.addProperty("post_id", "900");
        post.addProperty("type", "forum");
        post.addProperty("content", "刚刚发布的推荐帖");
        post.addProperty("create_time", String.valueOf(Data.nowSec()));
        post.addProperty("_uid", "2");
        post.addProperty("_recommend", true);
        Data data = TestServer.server().data;
        // The Data object is the one the running server answers from; the change is made while
        // holding its lock, as the other tests that change it do.
        synchronized (data) {
            data.list("posts").add(post);
        }
        // The app does not learn of the new post by itself; only a refresh fetches it.
        assertFalse(Screens.shows(main, "刚刚发布的推荐帖"));

        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS); // pulling is on after 2 s
        ListView list = Lists.list(main);
        // the user pulls the list down and lets go: the list calls its refresh listener
        ((GenericAutoRefreshAdapter) Lists.adapter(list)).onRefresh((PullToRefreshListView) list.getParent().getParent());
        Screens.waitShows(main, "刚刚发布的推荐帖");
        // The refresh keeps the posts that were already listed.
        assertTrue(Screens.shows(main, POST_1));
    }

    @Test
    public void aSecondTapOnTheShownTabGoesBackToTheTop() throws InterruptedException {
        MainActivity main = openCommunity();
        Thread.sleep(600); // the tabs count taps from half a second after the community tab opens
        View newest = (View) main.findViewById(R.id.tvNew).getParent();
        newest.performClick();
        Screens.waitShows(main, POST_3);
        ListView list = Lists.list(main);
        // Jumps far down the list, so the first visible row lies past the headers.
        list.setSelection(30);
        Lists.list(main);
        assertTrue(list.getFirstVisiblePosition() > list.getHeaderViewsCount());

        // A tap on the tab that is already shown does not reload anything; it scrolls back.
        newest.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Lists.list(main);
        // At or before the header count means the list is back at its top.
        assertTrue(list.getFirstVisiblePosition() <= list.getHeaderViewsCount());
    }

    @Test
    public void followedTabShowsThePostsOfTheUsersTheMemberFollows() {
        MainActivity main = openCommunity();
        // The login comes after the tab opens, so the followed tab's first load happens with the
        // account logged in.
        Accounts.logIn(); // follows 李老师

        ((View) main.findViewById(R.id.tvAttention).getParent()).performClick();
        Screens.waitShows(main, POST_3);
        // POST_2 is from a user the account does not follow.
        assertFalse(Screens.shows(main, POST_2));
        assertFalse(Screens.shows(main, "您还没有关注的人"));
    }

    @Test
    public void followedTabWithoutLogInOffersRecommendedPostsToFollow() {
        MainActivity main = openCommunity();

        ((View) main.findViewById(R.id.tvAttention).getParent()).performClick();
        // Without a login the empty-state text shows, and below it come recommended posts.
        Screens.waitShows(main, "您还没有关注的人");
        assertTrue(Screens.shows(main, POST_2));
        // Those posts' rows offer a follow button.
        assertTrue(Screens.textsIn(Lists.row(main, POST_2)).contains("关注"));
    }

    @Test
    public void filteringByAMajorShowsOnlyThatMajorsPosts() {
        final MainActivity main = openCommunity();

        // The major filter opens as a PopupWindow, which Robolectric records as the latest popup.
        main.findViewById(R.id.ivChoice).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        GridView majors = (GridView) window.getContentView().findViewById(R.id.gvMajor);
        int ui = -1;
        // Each cell is built through the adapter to read its label, and the loop keeps the
        // position whose label is the wanted major.
        for (int i = 0; i < majors.getAdapter().getCount(); i++) {
            View cell = majors.getAdapter().getView(i, null, majors);
            if ("UI设计".equals(((TextView) cell.findViewById(R.id.tvMajor)).getText().toString())) {
                ui = i;
            }
        }
        // The grid's own item click is used with position and id both set to the found index.
        majors.performItemClick(null, ui, ui);
        Screens.withText(window.getContentView(), "确定").performClick();

        // The feed reloads from the network, so the wait is until the major's post shows and the
        // other major's post is gone.
        Waits.until("the feed of UI设计 only", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.shows(main, POST_1) && !Screens.shows(main, POST_2);
            }
        });
        // Confirming the choice also closes the popup.
        assertFalse(window.isShowing());
    }

    @Test
    public void likeAndUnlikeAPostFromTheFeed() {
        MainActivity main = openCommunity();
        Accounts.logIn();
        // The server's own record of post 1, checked after each click to see that the server was
        // changed, not just the screen.
        final JsonObject post1 = TestServer.server().data.find("posts", "post_id", "1");

        // The bottom bar row of post 1, which holds the like button and its count.
        final View bottom = Lists.row(main, TopicBottomDataHolder.class, "1");
        // The fixture starts post 1 with two likes.
        assertEquals("2", ((TextView) bottom.findViewById(R.id.tvSupport)).getText().toString());
        bottom.findViewById(R.id.llSupport).performClick();
        Waits.until("the like", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(((TextView) bottom.findViewById(R.id.tvSupport)).getText().toString());
            }
        });
        // The logged-in account is user 1, and it is now among the post's supporters.
        assertTrue(Data.contains(Data.arr(post1, "_supporters"), "1"));
        // The row is looked up again, so the adapter's data shows 3 and not only the old view's
        // text.
        assertEquals("3", text(Lists.row(main, TopicBottomDataHolder.class, "1"), R.id.tvSupport));

        // A second click on the same button takes the like back.
        bottom.findViewById(R.id.llSupport).performClick();
        Waits.until("the unlike", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(((TextView) bottom.findViewById(R.id.tvSupport)).getText().toString());
            }
        });
        assertFalse(Data.contains(Data.arr(post1, "_supporters"), "1"));
    }

    @Test
    public void likeWithoutLogInIsRefusedByTheServer() {
        MainActivity main = openCommunity();
        // Earlier toasts are cleared, so only a toast from this click ends the wait.
        ShadowToast.reset();

        Lists.row(main, TopicBottomDataHolder.class, "1").findViewById(R.id.llSupport).performClick();
        Waits.until("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A refused like changes nothing: the screen still shows 2 and the server still lists two
        // supporters.
        assertEquals("2", text(Lists.row(main, TopicBottomDataHolder.class, "1"), R.id.tvSupport));
        JsonArray likers = Data.arr(TestServer.server().data.find("posts", "post_id", "1"), "_supporters");
        assertEquals(2, likers.size());
    }

    @Test
    public void theFeedsAdvertOpensItsPage() {
        MainActivity main = openCommunity();

        // The advert row is looked up by its id, ad1.
        Lists.click(Lists.row(main, CommunityAdDataHolder.class, "ad1"));
        // Robolectric records the started intent instead of starting the activity, so the test
        // builds it from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), next.getComponent().getClassName());
        AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, next).setup().get();
        assertTrue(Screens.shows(ad, "UI设计就业班限时优惠"));
        WebView page = (WebView) ad.findViewById(R.id.ad_webView);
        // The advert page's WebView loaded the advert's own address.
        assertEquals("http://portal.example/adv/forum/1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theFeedsBannerOpensThePostItLinksTo() {
        MainActivity main = openCommunity();

        // Takes page 0 of the banner row's view pager, which links to post 1.
        View banner = Lists.page(Lists.row(main, OrgBannerHolder.class), R.id.tv_viewpager, 0);
        banner.performClick(); // quavolia://post/detailinfo?id=1
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), next.getComponent().getClassName());
        ForumDetailActivity post = Robolectric.buildActivity(ForumDetailActivity.class, next).setup().get();
        // A comment that only post 1 has shows that the right post opened.
        Screens.waitShows(post, "配色不错，主色可以再饱和一点");
    }

    /**
     * Reads the text of a TextView inside a row; the other community tests use it too.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
