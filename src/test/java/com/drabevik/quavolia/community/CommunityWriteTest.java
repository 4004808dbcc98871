/*
 * Robolectric tests that write a post on PostTopicActivity as a signed-in member and check what
 * the test server stored. The Microphone shadow stands in for MediaRecorder, so a finished
 * recording leaves a file for the app to upload; tearDown removes those files after each test. A
 * test counts the server's posts before sending, waits for the screen to finish, then reads the
 * post at that old count, relying on the new post being appended last. The topic and mention
 * pickers, the picture chooser and the draft prompt are each driven by clicks, and the activities
 * they start are built from the recorded intents.
 */
package com.drabevik.quavolia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.forum.PostTopicActivity;
import com.drabevik.quavolia.activity.user.SelectPicActivity;
import com.drabevik.quavolia.widgets.TopicEditText;
import com.google.gson.JsonObject;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.server.Data;
import com.quavolia.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Writing a post (PostTopicActivity): text, #topic#, @user, pictures, a recording, the draft. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class CommunityWriteTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards; it holds the picture
     * file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        PrefUtil.removeAll(); // the app holds its preferences in a static field: each test starts as a new install
    }

    @After
    public void tearDown() {
        // Deletes this test's recordings and any app folders left empty, so no recording outlives
        // the test.
        Microphone.cleanUp();
    }

    /** The post screen as the community tab's post button opens it, for the signed-in member. */
    static PostTopicActivity openFromTheTab() {
        MainActivity main = CommunityFeedTest.openCommunity();
        // The member logs in after the tab opens but before the post button is clicked, so the
        // post screen opens for a member.
        Accounts.logIn();
        main.findViewById(R.id.ivPostTopic).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostTopicActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PostTopicActivity.class, next).setup().get();
    }

    static List<JsonObject> posts() {
        // Every stored post in the server's order. Tests compare its size before and after sending
        // and read the new post at the old size.
        return TestServer.server().data.all("posts");
    }

    static void waitUntilSent(final Activity screen) {
        // Polls until the screen is finishing, which it does after a successful send, then
        // requires the success toast.
        Waits.until("the post to be sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostWithATopicAndAMentionIsSent() {
        PostTopicActivity screen = openFromTheTab();
        TopicEditText text = (TopicEditText) screen.findViewById(R.id.edContent);
        text.setText("今天的速写练习");

        // The topic picker opens as a generic list screen; picking a row inserts the topic into
        // the text and finishes the picker.
        screen.findViewById(R.id.btnTopic).performClick();
        GenericActivity topics = Robolectric.buildActivity(GenericActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        Screens.waitShows(topics, "#每日一练#");
        Lists.row(topics, "#每日一练#").performClick();
        // Runs the main looper's queued work so that the row click's effects, the text insert and
        // finish(), take place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(topics.isFinishing());

        // The mention picker lists the users the member follows.
        screen.findViewById(R.id.btnUser).performClick();
        GenericActivity follows = Robolectric.buildActivity(GenericActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        Screens.waitShows(follows, "李老师"); // the one the member follows
        Lists.row(follows, "李老师").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(follows.isFinishing());
        assertTrue(text.getText().toString().contains("#每日一练#"));
        assertTrue(text.getText().toString().contains("@李老师"));

        // The new post is appended, so after sending it sits at index before.
        int before = posts().size();
        Lists.withText(screen, "发送").performClick();
        waitUntilSent(screen);
        assertEquals(before + 1, posts().size());
        JsonObject post = posts().get(before);
        assertEquals("1", Data.str(post, "_uid"));
        // The topic is stored by id: 每日一练 has topic id 1 in the test data.
        assertEquals("1", Data.str(post, "_topic_id"));
        assertTrue(Data.str(post, "content").contains("今天的速写练习"));
        // A mention is stored as a user tag carrying the id and nickname, not as the literal @
        // text.
        assertTrue(Data.str(post, "content").contains("<user id='2' nickname='李老师'/>"));
    }

    @Test
    public void aPictureAndARecordingGoUpWithThePost() throws Exception {
        PostTopicActivity screen = openFromTheTab();
        File photo = folder.newFile("photo.png");
        // A real 4×3 PNG is needed because the server reports the image size as width*height,
        // which the test later expects as "4*3".
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", photo);

        final GridView grid = (GridView) screen.findViewById(R.id.gv);
        // Position 0 is the add tile. The grid holds one tile before a picture is added and two
        // after, which is what the wait below checks.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // the "add" tile
        shadowOf(Looper.getMainLooper()).idle();
        Lists.withText(screen, "从相册中选择").performClick();
        // The gallery option starts SelectPicActivity for a result. The test never runs it and
        // instead returns RESULT_OK with the picture's path in the "url" extra.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectPicActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("url", photo.getPath()));
        // The picture's tile is added after the result is handled, so the test polls for the count
        // instead of checking at once.
        Waits.until("the picture's tile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });

        // A 1500 ms hold is shown as 1" on screen, and the server stores the sound's duration as
        // "1".
        PopupWindow voice = recordFor1500ms(screen);
        Screens.withText(voice.getContentView(), "完成").performClick();
        assertTrue(Screens.shows(screen, "1\""));

        int before = posts().size();
        Lists.withText(screen, "发送").performClick();
        waitUntilSent(screen);
        JsonObject post = posts().get(before);
        assertEquals(1, Data.arr(post, "img").size());
        assertEquals("4*3", Data.str(Data.arr(post, "img").get(0).getAsJsonObject(), "src_size"));
        // The post refers to its recording by the id in "_sound", which is looked up in the
        // server's "sounds" collection.
        JsonObject sound = TestServer.server().data.find("sounds", "id", Data.str(post, "_sound"));
        assertEquals("1", Data.str(sound, "duration"));
    }

    @Test
    public void leavingWithTextKeepsItAsADraftForNextTime() {
        PostTopicActivity screen = openFromTheTab();
        // The intent is kept so the screen can be reopened exactly as the tab opened it.
        Intent opened = screen.getIntent();
        ((TopicEditText) screen.findViewById(R.id.edContent)).setText("还没写完的帖子");

        // Going back with text present brings up a dialog, and confirming it finishes the screen
        // with the text kept as a draft.
        screen.onBackPressed();
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(screen.isFinishing());

        // A brand-new activity instance shows the text, so the draft is stored outside the first
        // instance.
        PostTopicActivity again = Robolectric.buildActivity(PostTopicActivity.class, opened).setup().get();
        assertEquals("还没写完的帖子", ((TopicEditText) again.findViewById(R.id.edContent)).getText().toString());
    }

    @Test
    public void anEmptyPostIsNotSent() {
        PostTopicActivity screen = openFromTheTab();
        int before = posts().size();

        Lists.withText(screen, "发送").performClick();
        // The toast may be posted to the main looper, so the test idles the looper before reading
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, posts().size());
    }

    @Test
    public void aRecordingCanBePlayedBackBeforeItIsKept() {
        PostTopicActivity screen = openFromTheTab();
        PopupWindow voice = recordFor1500ms(screen);

        // Playing the recording back does not discard it: the recording can still be kept
        // afterwards.
        voice.getContentView().findViewById(R.id.voice_play_btn).performClick(); // listen to it

        Screens.withText(voice.getContentView(), "完成").performClick();
        assertTrue(Screens.shows(screen, "1\""));
    }

    /** Opens the voice window and holds its record button for 1.5 s. */
    private static PopupWindow recordFor1500ms(PostTopicActivity screen) {
        // The voice button opens a popup window, which is taken from the application's shadow as
        // the latest one.
        screen.findViewById(R.id.btnVoice).performClick();
        PopupWindow voice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View record = voice.getContentView().findViewById(R.id.voice_record_btn);
        // Down, a hold, then up. On up the recorder is stopped, and the Microphone shadow writes
        // the file then.
        record.dispatchTouchEvent(CommunityPostTest.touch(MotionEvent.ACTION_DOWN));
        CommunityPostTest.holdFor(1500);
        record.dispatchTouchEvent(CommunityPostTest.touch(MotionEvent.ACTION_UP));
        return voice;
    }
}
