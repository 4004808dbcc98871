/*
 * Covers topics: opening a topic's page from the feed's hot-topic grid, listing all topics through
 * "more topics", and posting from a topic page. It builds on CommunityFeedTest.openCommunity and
 * starts each next screen from the intent Robolectric records. Preferences are wiped before each
 * test, so a login is needed only where posting is tested.
 */
package com.drabevik.quavolia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.forum.PostTopicActivity;
import com.drabevik.quavolia.activity.forum.SubjectDetailActivity;
import com.drabevik.quavolia.holder.community.TopicSubjectDataHolder;
import com.drabevik.quavolia.widgets.TopicEditText;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Topics: a topic's page with its posts, the list of all topics, posting into a topic. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTopicTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        PrefUtil.removeAll(); // the app holds its preferences in a static field: each test starts as a new install
    }

    /** Clicks the cell of the feed's hot-topic block that shows {@code text}. */
    static void clickHotTopicCell(MainActivity main, String text) {
        // The hot-topic block is one feed row that holds a GridView of topic cells.
        GridView grid = (GridView) Lists.row(main, TopicSubjectDataHolder.class).findViewById(R.id.gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built by the adapter and clicked directly, so only a listener that the
            // adapter set on the cell itself can respond.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (Screens.textsIn(cell).contains(text)) {
                cell.performClick();
                return;
            }
        }
        // Reached only when no cell shows the text.
        throw new AssertionError("no hot-topic cell shows " + text);
    }

    static SubjectDetailActivity openTopicFromTheFeed() {
        MainActivity main = CommunityFeedTest.openCommunity();
        clickHotTopicCell(main, "#每日一练#");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), next.getComponent().getClassName());
        SubjectDetailActivity topic = Robolectric.buildActivity(SubjectDetailActivity.class, next).setup().get();
        // The topic's description shows once its page has loaded.
        Screens.waitShows(topic, "每天一张练习稿，坚持就是进步");
        return topic;
    }

    @Test
    public void aHotTopicOnTheFeedOpensItsPageWithItsPosts() {
        SubjectDetailActivity topic = openTopicFromTheFeed();

        assertTrue(Screens.shows(topic, CommunityFeedTest.POST_1));
        // The topic page lists only the posts in that topic.
        assertFalse(Screens.shows(topic, CommunityFeedTest.POST_2));
    }

    @Test
    public void moreTopicsListsAllTopicsAndOpensOne() {
        MainActivity main = CommunityFeedTest.openCommunity();
        clickHotTopicCell(main, "更多话题");
        // The list of all topics is a GenericActivity, built from the intent the more-topics cell
        // started.
        GenericActivity all = Robolectric.buildActivity(GenericActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.waitShows(all, "#求职经验#");
        assertTrue(Screens.shows(all, "全部话题"));
        assertTrue(Screens.shows(all, "热门话题"));
        assertTrue(Screens.shows(all, "#作品集怎么做#"));
        assertTrue(Screens.shows(all, "其他话题"));

        Lists.row(all, "#求职经验#").performClick();
        SubjectDetailActivity topic = Robolectric.buildActivity(SubjectDetailActivity.class,
                shadowOf(all).getNextStartedActivity()).setup().get();
        // The text is from the description of the topic that was opened, so it shows the right
        // topic.
        Screens.waitShows(topic, "面试、简历、作品集");
    }

    @Test
    public void postingFromATopicsPageStartsWithTheTopic() {
        SubjectDetailActivity topic = openTopicFromTheFeed();
        // The login comes after the topic page opens and before posting, since the test expects
        // posting to need an account.
        Accounts.logIn();

        topic.findViewById(R.id.dct_posting).performClick();
        PostTopicActivity post = Robolectric.buildActivity(PostTopicActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup().get();
        // The content field starts with the topic's tag; trim ignores any whitespace around it.
        assertEquals("#每日一练#", ((TopicEditText) post.findViewById(R.id.edContent)).getText().toString().trim());
    }
}
