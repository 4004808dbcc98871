/*
 * Checks the message centre reached from the mine tab: the reply, mention and like lists, and the
 * list of system pushes. Tests share the setUp and tearDown order of the group tests, building
 * every screen through Chats.keep so Chats.close destroys it. push plays the push service's part:
 * it broadcasts the received action to the app's own receivers and posts a notification whose tap
 * broadcasts the opened action with the same extras. The push test then follows each push from
 * that broadcast to the stored list and on to the screen its extras' type selects.
 */
package com.drabevik.quavolia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.HeadLineDetailActivity;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.activity.menu.MsgDeatilActivity;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;
import com.drabevik.quavolia.activity.user.PushMessgaeActivity;
import com.drabevik.quavolia.Accounts;
import com.lib.quavolia.hilistview.HiListLayout;
import com.quavolia.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/** The message centre of the mine tab: reply, @ and like notices, and the system push notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        Chats.clear();
        Accounts.logIn();
        main = Chats.keep(Robolectric.buildActivity(MainActivity.class).setup());
    }

    @After
    public void tearDown() {
        Chats.close();
    }

    /**
     * Each call taps the mine tab, clicks the 消息中心 entry through its parent row and builds the
     * started screen, so each call yields a new centre screen.
     */
    private Activity messageCentre() {
        Screens.tap(main, "我的");
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.View) Screens.withText(main.getWindow().getDecorView(), "消息中心").getParent()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Chats.keep(Robolectric.buildActivity(GenericActivity.class, intent).setup());
    }

    @Test
    public void repliesMentionsAndLikesOfTheMembersPostsAreListed() {
        Activity centre = messageCentre();

        // Each of the three entries starts a MsgDeatilActivity, whose intent is taken from the
        // centre's started-activity queue right after the click.
        centre.findViewById(R.id.ll_reply_num).performClick();
        MsgDeatilActivity replies = Chats.keep(Robolectric.buildActivity(MsgDeatilActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup());
        Screens.waitFor(replies, "配色不错，主色可以再饱和一点");
        List<String> texts = Screens.texts(replies);
        // newest first: 王同学's reply came after 李老师's
        assertTrue(texts.toString(), texts.indexOf("学习了") < texts.indexOf("配色不错，主色可以再饱和一点"));
        assertTrue(texts.contains("@张小设"));

        centre.findViewById(R.id.ll_msg_at).performClick();
        MsgDeatilActivity mentions = Chats.keep(Robolectric.buildActivity(MsgDeatilActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup());
        Screens.waitFor(mentions, "王同学向你提问");

        centre.findViewById(R.id.ll_msg_good).performClick();
        MsgDeatilActivity likes = Chats.keep(Robolectric.buildActivity(MsgDeatilActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup());
        Screens.waitFor(likes, "赞了你的提问");
        texts = Screens.texts(likes);
        // The like list shows both users who liked the post.
        assertTrue(texts.contains("李老师"));
        assertTrue(texts.contains("王同学"));

        // a notice opens its post
        ListView list = ((HiListLayout) replies.findViewById(R.id.msg_center_listView)).getList_view();
        // Adapter positions include the header views, so the first reply sits at the header count;
        // performItemClick passes that position with id 0, and the reply opens ForumDetailActivity
        // with POSTID "1".
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        Intent post = shadowOf(replies).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("POSTID"));
    }

    /**
     * What the push service does with a notification push from its server: a broadcast to the app's receivers,
     * and a notification whose tap broadcasts that it was opened.
     */
    private static void push(int id, String alert, String extras) {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers; the alert and the JSON extras
        // travel under the push library's own extra keys.
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, extras);
        app.sendBroadcast(received);
        // Copies the received intent, extras included, and changes only the action.
        Intent opened = new Intent(received).setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // id is also the PendingIntent request code: intents differing only in extras would
        // otherwise share one PendingIntent, and every tap would carry the first push's extras.
        Notification notification = new Notification.Builder(app).setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentText(alert).setContentIntent(PendingIntent.getBroadcast(app, id, opened, PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    @Test
    public void aPushIsStoredListedAndOpensItsScreenByType() throws Exception {
        // The extras choose what a push opens: type article with id 101 here, type forum_post with
        // id 101 for the third push.
        push(1, "UI设计趋势：2024年的五个关键词", "{\"type\":\"article\",\"id\":\"101\"}");
        // a push with nothing to open is not listed
        push(2, "今晚八点直播", "{}");
        push(3, "练习打卡第1天：今天画了一组线稿", "{\"type\":\"forum_post\",\"id\":\"101\"}");
        // Idles so the three broadcasts reach the receivers before a notification is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // tapping the push's notification opens the list
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the content intent broadcasts the opened action; after idling, the app has
        // started the push list screen, read from the application's started-activity queue.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushMessgaeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        Activity centre = messageCentre();

        // ll_msg_system opens the stored pushes.
        centre.findViewById(R.id.ll_msg_system).performClick();
        PushMessgaeActivity pushes = Chats.keep(Robolectric.buildActivity(PushMessgaeActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup());
        List<String> texts = Screens.texts(pushes);
        assertTrue(texts.toString(), texts.contains("UI设计趋势：2024年的五个关键词"));
        // The push with empty extras was received but is not listed.
        assertFalse(texts.contains("今晚八点直播"));

        ListView list = (ListView) pushes.findViewById(R.id.hi_layout);
        // An article push starts ToplineDetailActivity with the id from its extras.
        openPush(list, "UI设计趋势：2024年的五个关键词");
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ToplineDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("id"));

        // a pushed post opens its page
        openPush(list, "练习打卡第1天：今天画了一组线稿");
        // A forum_post push starts HeadLineDetailActivity, built here so its WebView can load the
        // post's page.
        HeadLineDetailActivity post = Chats.keep(Robolectric.buildActivity(HeadLineDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup());
        final WebView page = (WebView) post.findViewById(R.id.head_webView);
        // Polls the shadow WebView's last loaded URL until it is the forum detail page ending in
        // post_id/101.
        Waits.until("the post's page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "http://www.community.example/app.php/forum/detail/type/view/post_id/101".equals(shadowOf(page).getLastLoadedUrl());
            }
        });
    }

    /**
     * Builds each adapter row with no recycled view and clicks the ll_item of the first row whose
     * texts contain text; rows are matched by content, not position, and a missing text fails the
     * test with an AssertionError.
     */
    private static void openPush(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Screens.textsIn(row).contains(text)) {
                row.findViewById(R.id.ll_item).performClick();
                return;
            }
        }
        throw new AssertionError("no push row shows " + text);
    }
}
