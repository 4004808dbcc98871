/*
 * Robolectric tests for a community member's personal page, run against the in-process test
 * server. Each test reaches the page in one of two ways: by clicking an avatar in the community
 * feed, or by building the page's intent directly with openPage. It then reads the name, the
 * counts and the follow button from page 0 of the pager in the personal-info row. The tests click
 * through to the follows, fans and commented-on lists, and check the server's stored data
 * alongside the screen. Tests that act as a member call Accounts.logIn before opening the page.
 */
package com.drabevik.quavolia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.holder.PersonalInfoDataHolder;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.server.Data;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** A user's personal page: their posts, following them, their follows and fans, the posts they commented on. */
@RunWith(RobolectricTestRunner.class)
public class CommunityUserTest {

    @Before
    public void setUp() {
        // Runs before every test, so the feed and page requests always have a server to answer
        // them.
        TestServer.ensureStarted();
        PrefUtil.removeAll(); // the app holds its preferences in a static field: each test starts as a new install
    }

    /** The personal page as an author's avatar opens it. */
    static PersonalPageActivity openPage(String uid, String name, String text) {
        // ARG_UID chooses whose posts and info load, and "title" carries the display name, so
        // callers must pass a uid and name that match the server's data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class);
        intent.putExtra("ARG_UID", uid);
        intent.putExtra("title", name);
        // setup() drives the activity through create, start and resume, so its first load request
        // has already been issued when it returns.
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, intent).setup().get();
        // Returns only once the given text is on screen, so callers get a page whose posts have
        // arrived from the server.
        Screens.waitShows(page, text);
        return page;
    }

    static boolean follows(String uid, String other) {
        // Checks the server's stored "_following" array of user uid, not the screen. For example,
        // follows("1", "3") turns true once member 1 follows user 3.
        return Data.contains(Data.arr(TestServer.server().data.user(uid), "_following"), other);
    }

    @Test
    public void anAuthorsAvatarOpensTheirPageWithTheirPosts() {
        MainActivity main = CommunityFeedTest.openCommunity();

        // Robolectric does not launch the activity the avatar click starts, so the test takes the
        // recorded intent and builds the page from it itself.
        Lists.row(main, CommunityFeedTest.POST_2).findViewById(R.id.ivAvatar).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), next.getComponent().getClassName());
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, next).setup().get();
        Screens.waitShows(page, CommunityFeedTest.POST_2);

        // The name and counts sit on the first page of a pager inside the info row, and that page
        // is made here the way the pager would make it.
        View info = Lists.page(Lists.row(page, PersonalInfoDataHolder.class), R.id.viewPager, 0);
        assertEquals("王同学", CommunityFeedTest.text(info, R.id.tvName));
        assertEquals("关注 0", CommunityFeedTest.text(info, R.id.tvAttentionNum));
        // User 3 follows nobody and has one fan in the test data.
        assertEquals("粉丝 1", CommunityFeedTest.text(info, R.id.tvFansNum));
        assertTrue(Screens.shows(page, "TA的评论"));
        // A post by someone else is absent, showing that the page lists only this user's posts.
        assertFalse(Screens.shows(page, CommunityFeedTest.POST_1));
    }

    @Test
    public void followAndUnfollowFromAUsersPage() {
        // The member logs in as user 1, which is the uid the server check below looks up.
        Accounts.logIn();
        PersonalPageActivity page = openPage("3", "王同学", CommunityFeedTest.POST_2);
        final View info = Lists.page(Lists.row(page, PersonalInfoDataHolder.class), R.id.viewPager, 0);
        assertEquals("关注", CommunityFeedTest.text(info, R.id.tvAttention));

        // The follow request is asynchronous, so the test waits for the label to change before
        // checking the server.
        info.findViewById(R.id.btnAttention).performClick();
        CommunityPostTest.waitForText(info, R.id.tvAttention, "已关注");
        assertTrue(follows("1", "3"));

        info.findViewById(R.id.btnAttention).performClick();
        // Unfollowing goes through a confirm dialog, and the follow is removed only after its
        // confirm button is clicked.
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick(); // 确定要取消关注吗？
        CommunityPostTest.waitForText(info, R.id.tvAttention, "关注");
        assertFalse(follows("1", "3"));
    }

    @Test
    public void aUsersFollowsAndFansOpenFromTheirPage() {
        // No login here: another user's follows and fans lists open for a guest too.
        PersonalPageActivity page = openPage("2", "李老师", CommunityFeedTest.POST_3);
        View info = Lists.page(Lists.row(page, PersonalInfoDataHolder.class), R.id.viewPager, 0);

        // The follows count is a link that starts a generic list screen, which is built from the
        // recorded intent.
        info.findViewById(R.id.tvAttentionNum).performClick();
        GenericActivity following = Robolectric.buildActivity(GenericActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        Screens.waitShows(following, "王同学");
        assertTrue(Screens.shows(following, "TA的关注"));
        assertTrue(Screens.shows(following, "张小设"));

        // Each getNextStartedActivity call takes the next recorded intent, so this one gets the
        // fans screen and not the follows screen.
        info.findViewById(R.id.tvFansNum).performClick();
        GenericActivity fans = Robolectric.buildActivity(GenericActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        Screens.waitShows(fans, "张小设");
        assertTrue(Screens.shows(fans, "TA的粉丝"));
        // 王同学 appears among the follows but not among the fans, so the two lists come from
        // different data.
        assertFalse(Screens.shows(fans, "王同学"));
    }

    @Test
    public void thePostsAUserCommentedOnOpenFromTheTitleBar() {
        Accounts.logIn(); // another member's comments are for members only
        PersonalPageActivity page = openPage("3", "王同学", CommunityFeedTest.POST_2);

        // The title bar's question view opens the list of posts this user commented on.
        page.findViewById(R.id.tvQuestion).performClick();
        GenericActivity commented = Robolectric.buildActivity(GenericActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        Screens.waitShows(commented, CommunityFeedTest.POST_1); // 王同学: 学习了
        assertTrue(Screens.shows(commented, CommunityFeedTest.POST_2)); // his reply to 李老师's answer
        // User 3 never commented on POST_3, so it must not be listed.
        assertFalse(Screens.shows(commented, CommunityFeedTest.POST_3));
    }
}
