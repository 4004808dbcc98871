/*
 * Checks how incoming chat messages turn into system notifications, using Robolectric's shadow of
 * the app's NotificationManager. Each test logs in, opens the main screen and the IM part, has a
 * message sent through Chats.sendAs, and polls until the notification of that conversation shows
 * the expected text. A notification is found by the stored conversation's id, so a conversation
 * must exist in ConversApi before its notification can be read. One test follows the
 * notification's tap into the chat and checks that the notification is then gone. The other
 * silences a group chat and checks that its notification keeps the earlier message.
 */
package com.drabevik.quavolia.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.user.ChatSettingActivity;
import com.quavolia.db.Convers;
import com.quavolia.model.api.sns.ConversApi;
import com.quavolia.server.TestServer;
import com.quavolia.sns.utils.SnsActivitty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

/** A chat message that comes while no chat screen shows its conversation is notified, unless the conversation is silenced. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Shadow of the app's NotificationManager, set in setUp; tests read posted notifications from
     * it by id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // The server is started before logging in and opening the main screen, since those steps
        // come after it.
        TestServer.ensureStarted();
        Chats.clear();
        Accounts.logIn();
        Chats.keep(Robolectric.buildActivity(MainActivity.class).setup());
        Chats.openIm();
        // The shadow is taken only after the main screen is set up, and each test reads
        // notifications through it.
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        Chats.close();
    }

    /** The text the notification of a conversation shows, once it shows {@code text}. */
    private Notification waitForNotification(final String conversId, final String text) {
        // One-element holder, because the anonymous Callable can only capture final locals and
        // must return a Boolean, not the notification.
        final Notification[] shown = new Notification[1];
        Waits.until("the notification " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Until the message has been stored, no conversation exists, so there is no id to
                // look up and the check fails.
                Convers convers = ConversApi.get("c1", conversId);
                // The notification id is the conversation's stored id as an int, so each
                // conversation has at most one notification slot.
                shown[0] = convers == null ? null : notifications.getNotification(convers.getId().intValue());
                // Matching the text, not just the presence of a notification, keeps the wait going
                // while an older notification of the same conversation still shows.
                return shown[0] != null && text.equals(shown[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            }
        });
        return shown[0];
    }

    @Test
    public void aNewMessageIsNotifiedAndItsTapOpensTheChat() {
        Chats.sendAs("c2", "v1", "明天的直播改到晚上八点", "李老师");
        Notification notification = waitForNotification("v1", "明天的直播改到晚上八点");
        // The title is the sender name passed as the last argument of sendAs.
        assertEquals("李老师", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.ic_noty, notification.getSmallIcon().getResId());

        // The intent saved in the notification's PendingIntent is the one a tap would start.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SnsActivitty.class.getName(), open.getComponent().getClassName());
        assertEquals("v1", open.getStringExtra("conversId"));
        // the chat, once open, takes the notification away
        Chats.keep(Robolectric.buildActivity(SnsActivitty.class, open).setup());
        // Runs the main looper's pending tasks, so work posted while the chat starts has run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // A null result means no notification is left under the conversation's id.
        assertEquals(null, notifications.getNotification(ConversApi.get("c1", "v1").getId().intValue()));
    }

    @Test
    public void aSilencedGroupChatIsNotNotified() {
        // the member has opened the group chat from the group's page, and left it
        Intent groupChat = new Intent(RuntimeEnvironment.getApplication(), SnsActivitty.class)
                .putExtra("conversId", "v4").putExtra("gId", 3);
        // The group chat is opened and then torn down at once, so no chat screen shows v4 when the
        // message arrives.
        ActivityController<SnsActivitty> chat = Robolectric.buildActivity(SnsActivitty.class, groupChat).setup();
        chat.pause().stop().destroy();

        Chats.sendAs("c2", "v4", "今晚交第三周作业", "李老师");
        Notification notification = waitForNotification("v4", "今晚交第三周作业");
        // In a group chat the title is the group's name, not the sender's.
        assertEquals("平面设计学习群", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent settings = new Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity.class).putExtra("conversId", "v4");
        // Clicking the chat-setting checkbox is what silences the conversation.
        Chats.keep(Robolectric.buildActivity(ChatSettingActivity.class, settings).setup())
                .findViewById(R.id.cb_chat_setting).performClick();
        Chats.sendAs("c2", "v4", "别忘了署名", "李老师");
        // No new notification comes to wait for, so the wait is on the second message being
        // stored, which makes the unread count 2.
        Waits.until("the second message stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConversApi.get("c1", "v4").getUnReadCount() == 2;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The notification still shows the first message, so the second one was not notified.
        assertEquals("今晚交第三周作业", notifications.getNotification(ConversApi.get("c1", "v4").getId().intValue())
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The second message did arrive, since it is the conversation's last message.
        assertEquals("别忘了署名", ConversApi.get("c1", "v4").getLastMsg());
    }
}
