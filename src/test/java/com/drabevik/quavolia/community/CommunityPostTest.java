/*
 * Drives ForumDetailActivity, the screen of a single post, against the TestServer. It covers
 * reading a post, likes on the post and on an answer, the likers list, and text and voice
 * comments. openPost builds the same intent a feed row sends, from the server's record of the
 * post, and waits for its content. Each effect is checked both on screen and in the server's data,
 * which replies() reads. The Microphone shadow stands in for audio input during voice recording
 * and is cleaned up after each test.
 */
package com.drabevik.quavolia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.activity.forum.ThumbListActivity;
import com.drabevik.quavolia.holder.community.ForumDetailSupportDataHolder;
import com.drabevik.quavolia.widgets.ReplyLayout;
import com.google.gson.JsonObject;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.server.Data;
import com.quavolia.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** A post (ForumDetailActivity): reading it, liking it, who liked it, commenting and replying with text or voice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class CommunityPostTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        PrefUtil.removeAll(); // the app holds its preferences in a static field: each test starts as a new install
    }

    @After
    public void tearDown() {
        Microphone.cleanUp();
    }

    /** The post screen as a feed row opens it. */
    static ForumDetailActivity openPost(String postId, String text) {
        // The extras come from the server's record, so the screen gets the same community and
        // author ids a real feed row would pass.
        JsonObject post = TestServer.server().data.find("posts", "post_id", postId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class);
        intent.putExtra("POSTID", postId);
        intent.putExtra("community", Data.str(post, "community"));
        intent.putExtra("UID", Data.str(post, "_uid"));
        ForumDetailActivity screen = Robolectric.buildActivity(ForumDetailActivity.class, intent).setup().get();
        // Waiting for a known text hands the caller a screen whose post has loaded.
        Screens.waitShows(screen, text);
        return screen;
    }

    static List<JsonObject> replies(String postId) {
        // Reads the replies the server holds for a post, so tests can check what a send stored.
        return Data.objects(Data.arr(TestServer.server().data.find("posts", "post_id", postId), "_replies"));
    }

    @Test
    public void aPostFromTheFeedShowsItsLikesTeachersAnswersAndDiscussion() {
        MainActivity main = CommunityFeedTest.openCommunity();

        // Clicking the POST_1 row starts the post screen, and Robolectric records its intent.
        Lists.row(main, CommunityFeedTest.POST_1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), next.getComponent().getClassName());
        ForumDetailActivity screen = Robolectric.buildActivity(ForumDetailActivity.class, next).setup().get();
        // The teacher's answer loads with the post, so waiting for it means the whole page is
        // filled.
        Screens.waitShows(screen, "配色不错，主色可以再饱和一点");

        assertTrue(Screens.shows(screen, "帖子详情"));
        assertTrue(Screens.shows(screen, CommunityFeedTest.POST_1));
        assertTrue(Screens.shows(screen, "名师"));
        assertTrue(Screens.shows(screen, "谢谢老师，我再调一下")); // the author's reply to the teacher
        assertTrue(Screens.shows(screen, "讨论"));
        assertTrue(Screens.shows(screen, "学习了"));
        View likes = Lists.row(screen, ForumDetailSupportDataHolder.class);
        // The like count matches the two likes post 1 has in the feed.
        assertEquals("2", CommunityFeedTest.text(likes, R.id.atv_support));
    }

    @Test
    public void aPostDeletedAfterTheFeedShowedItOpensEmpty() {
        MainActivity main = CommunityFeedTest.openCommunity();
        Lists.row(main, CommunityFeedTest.POST_1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Data data = TestServer.server().data;
        synchronized (data) { // its author deletes it: the question, likes and replies are gone with it
            // The intent was captured before the removal, so the screen loads only after the
            // server has lost the post.
            data.list("posts").remove(data.find("posts", "post_id", "1"));
        }

        ForumDetailActivity screen = Robolectric.buildActivity(ForumDetailActivity.class, next).setup().get();
        // The screen shows its no-comments text instead of failing.
        Screens.waitShows(screen, "暂无评论，快来抢沙发吧");

        assertTrue(Screens.shows(screen, "帖子详情"));
        assertFalse(Screens.shows(screen, CommunityFeedTest.POST_1));
        // With the post gone, the like row falls back to 0.
        assertEquals("0", CommunityFeedTest.text(Lists.row(screen, ForumDetailSupportDataHolder.class), R.id.atv_support));
    }

    @Test
    public void likeAndUnlikeFromThePost() {
        Accounts.logIn();
        ForumDetailActivity screen = openPost("1", "配色不错");
        final View likes = Lists.row(screen, ForumDetailSupportDataHolder.class);

        likes.findViewById(R.id.ibSupport).performClick();
        // The count goes from the fixture's 2 to 3, and user 1, the logged-in account, is now
        // among the supporters.
        waitForText(likes, R.id.atv_support, "3");
        assertTrue(Data.contains(Data.arr(TestServer.server().data.find("posts", "post_id", "1"), "_supporters"), "1"));

        likes.findViewById(R.id.ibSupport).performClick();
        waitForText(likes, R.id.atv_support, "2");
        assertFalse(Data.contains(Data.arr(TestServer.server().data.find("posts", "post_id", "1"), "_supporters"), "1"));
    }

    @Test
    public void likeATeachersAnswer() {
        Accounts.logIn();
        ForumDetailActivity screen = openPost("1", "配色不错，主色可以再饱和一点");
        // The answer's row is found by its text; the answer starts with no likes.
        View answer = Lists.row(screen, "配色不错，主色可以再饱和一点");
        assertEquals("0", CommunityFeedTest.text(answer, R.id.tvSupportNum));

        answer.findViewById(R.id.ivSupport).performClick();
        waitForText(answer, R.id.tvSupportNum, "1");
        // The test expects the teacher's answer to be the first stored reply of post 1.
        JsonObject reply = replies("1").get(0);
        assertTrue(Data.contains(Data.arr(reply, "_supporters"), "1"));
    }

    @Test
    public void theLikeCountOpensWhoLikedThePost() {
        // No login is done, so anyone can open the list of likers.
        ForumDetailActivity screen = openPost("1", "配色不错");

        Lists.row(screen, ForumDetailSupportDataHolder.class).findViewById(R.id.atv_support).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThumbListActivity.class.getName(), next.getComponent().getClassName());
        ThumbListActivity likers = Robolectric.buildActivity(ThumbListActivity.class, next).setup().get();
        Screens.waitShows(likers, "王同学");

        assertTrue(Screens.shows(likers, "赞过的人"));
        assertTrue(Screens.shows(likers, "李老师"));
        // The post's author is not among those who liked it.
        assertFalse(Screens.shows(likers, "张小设"));
    }

    @Test
    public void aTextCommentIsSentAndShownUnderDiscussion() {
        Accounts.logIn();
        ForumDetailActivity screen = openPost("2", "精选三到五个能体现能力的项目就够了");

        ReplyLayout reply = (ReplyLayout) screen.findViewById(R.id.replyLayout);
        // The text goes straight into the ReplyLayout's edit field.
        reply.editText.setText("我觉得五个刚好");
        // The send editor action sends the comment as the keyboard's send key would.
        reply.editText.onEditorAction(EditorInfo.IME_ACTION_SEND);

        Screens.waitShows(screen, "我觉得五个刚好");
        // The new comment is the last stored reply, and its uid is the logged-in user's, 1.
        JsonObject sent = replies("2").get(replies("2").size() - 1);
        assertEquals("1", Data.str(sent, "uid"));
        assertEquals("我觉得五个刚好", Data.str(sent, "content"));
    }

    @Test
    public void thePostsAuthorRepliesToATeachersAnswer() {
        Accounts.logIn(); // 张小设 wrote post 1, which 李老师 answered
        ForumDetailActivity screen = openPost("1", "配色不错，主色可以再饱和一点");

        // Clicking the answer first aims the next reply at that answer instead of at the post.
        Lists.row(screen, "配色不错，主色可以再饱和一点").performClick();
        ReplyLayout reply = (ReplyLayout) screen.findViewById(R.id.replyLayout);
        reply.editText.setText("饱和度调好了，老师再看看");
        reply.editText.onEditorAction(EditorInfo.IME_ACTION_SEND);

        Screens.waitShows(screen, "饱和度调好了，老师再看看");
        assertTrue(Screens.shows(screen, "谢谢老师，我再调一下"));
        // Replies to a reply are stored under forum_lzl, with the reply they answer in _reply_id
        // and the user they answer in to_uid.
        JsonObject lzl = TestServer.server().data.find("forum_lzl", "content", "饱和度调好了，老师再看看");
        assertEquals("1", Data.str(lzl, "_reply_id"));
        assertEquals("2", Data.str(lzl, "to_uid"));
    }

    @Test
    public void aVoiceCommentIsRecordedUploadedAndShown() {
        Accounts.logIn();
        ForumDetailActivity screen = openPost("3", "分享一套室内手绘效果图");
        // Post 3 starts with no replies, so the first reply found later is the voice comment.
        assertTrue(replies("3").isEmpty());

        // Switches the input to voice; the short idle lets the record button appear.
        screen.findViewById(R.id.voiceImageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        View button = screen.findViewById(R.id.voice_record_btn);
        // Pressing down starts the recording, and lifting the finger after 1.5 s ends and sends
        // it.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        holdFor(1500);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));

        Waits.until("the voice comment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !replies("3").isEmpty();
            }
        });
        JsonObject sent = replies("3").get(0);
        assertEquals("1", Data.str(sent, "uid"));
        // The reply points to its uploaded sound through _sound, which matches a record in sounds.
        JsonObject sound = TestServer.server().data.find("sounds", "id", Data.str(sent, "_sound"));
        assertTrue(Data.num(sound, "duration") >= 1); // held 1.5 s
        // The screen shows the duration followed by a double quote, for example 1" for one second.
        Screens.waitShows(screen, Data.str(sound, "duration") + "\"");
    }

    /**
     * A touch event at (10, 10) whose down time and event time are both now, with no meta state.
     */
    static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    /** Keeps the finger down for {@code ms} of real time (the recording's timer runs on a thread). */
    static void holdFor(long ms) {
        // Wall-clock time, not the looper's clock, since the timer thread only moves on with real
        // time.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // The looper is run on each pass, so main-thread work posted from the timer thread is
            // not held back.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of cutting the hold short without notice.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The row is captured and the view read again on each check, so the wait sees updates made to
     * that view.
     */
    static void waitForText(final View row, final int id, final String text) {
        Waits.until("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) row.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void aCommentOnAPostDeletedMeanwhileSaysWhyItFailed() {
        Accounts.logIn();
        ForumDetailActivity screen = openPost("2", "精选三到五个能体现能力的项目就够了");
        Data data = TestServer.server().data;
        // The post stays open on screen while the server no longer has it.
        synchronized (data) { // its author deletes it while it is open
            data.list("posts").remove(data.find("posts", "post_id", "2"));
        }

        ReplyLayout reply = (ReplyLayout) screen.findViewById(R.id.replyLayout);
        reply.editText.setText("我觉得五个刚好");
        reply.editText.onEditorAction(EditorInfo.IME_ACTION_SEND);

        Waits.until("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The server's refusal reaches the user as a toast that says why.
        assertEquals("帖子不存在", ShadowToast.getTextOfLatestToast());
    }
}
