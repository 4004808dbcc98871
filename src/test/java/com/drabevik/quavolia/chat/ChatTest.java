/*
 * Drives chat screens under Robolectric against the test server and the Chats helper, which makes
 * conversations, sends messages as other users and reports what each client received. Each test
 * clears chat data, logs in as the seeded member (client c1), keeps MainActivity and opens the IM
 * connection; tearDown calls Chats.close. The tests cover the conversation list's order and unread
 * counts, a text round trip with the input check, pictures both ways and a send the server
 * refuses.
 */
package com.drabevik.quavolia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.DevicePictures;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.user.MyChatActivity;
import com.quavolia.db.Msg;
import com.quavolia.model.api.sns.ConversApi;
import com.quavolia.model.api.sns.MsgApi;
import com.quavolia.server.TestServer;
import com.quavolia.sns.utils.SnsActivitty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The conversation list and chatting: one user's messages reach another through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        Chats.clear();
        Accounts.logIn();
        main = Chats.keep(Robolectric.buildActivity(MainActivity.class).setup());
        Chats.openIm();
    }

    @After
    public void tearDown() {
        Chats.close();
    }

    private MyChatActivity chatList() {
        // The chat entry is under the 我的 tab; the looper is idled so that tab's views exist before
        // 聊天 is looked up.
        Screens.tap(main, "我的");
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.View) Screens.withText(main.getWindow().getDecorView(), "聊天").getParent()).performClick();
        // Robolectric records started intents instead of launching them, so the list activity is
        // built from the one the tap produced.
        return Chats.keep(Robolectric.buildActivity(MyChatActivity.class, shadowOf(main).getNextStartedActivity()).setup());
    }

    private static void send(SnsActivitty chat, String text) {
        ((EditText) chat.findViewById(R.id.et_msg)).setText(text);
        // The input is filled first and then the send view is clicked, in the order a user would
        // follow.
        chat.findViewById(R.id.tv_msg).performClick();
    }

    @Test
    public void conversationsAreListedNewestFirstWithTheirUnreadCounts() {
        // Advances Robolectric's clock, so the message sent next is stamped later than anything
        // stamped at the test's start.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        final String conversId = Chats.conversation("c3", "c1");
        Chats.sendAs("c3", conversId, "你好，想请教作品集的问题", "王同学");
        // The message reaches c1 asynchronously; the conversation is stored locally only once it
        // has arrived.
        Waits.until("王同学's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConversApi.get("c1", conversId) != null;
            }
        });

        MyChatActivity list = chatList();
        // waitFor compares whole texts, so each conversation title must be the full text of some
        // view.
        Screens.waitFor(list, "王同学", "李老师", "群消息");
        List<String> texts = Screens.texts(list);
        // Texts come in tree order, which follows the rows, so a smaller index means a row nearer
        // the top.
        assertTrue(texts.toString(), texts.indexOf("王同学") < texts.indexOf("李老师"));
        assertTrue(texts.indexOf("王同学") < texts.indexOf("群消息"));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.fragment_conversation_srl_view);
        List<String> teacher = Screens.textsIn(Chats.row(rows, "李老师"));
        assertTrue(teacher.toString(), teacher.contains("下周三晚上有直播课，记得来听"));
        // 2 is 李老师's unread count in the seeded data; the 1 below is the single message just sent
        // as 王同学.
        assertTrue(teacher.contains("2"));
        // the time its last message was sent, not the time it arrived
        assertTrue(teacher.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1717300060000L))));
        assertTrue(Screens.textsIn(Chats.row(rows, "王同学")).contains("1"));
        // The group row previews its latest system message as a sentence.
        assertTrue(Screens.textsIn(Chats.row(rows, "群消息")).contains("王同学申请加入UI设计交流群"));

        // opening a conversation reads it
        Chats.row(rows, "李老师").findViewById(R.id.root).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(SnsActivitty.class.getName(), chat.getComponent().getClassName());
        // The row click passes the conversation id as the "conversId" extra; v1 is 李老师's
        // conversation in the data.
        assertEquals("v1", chat.getStringExtra("conversId"));
        // The count is already cleared in storage at click time, before the chat activity is
        // built.
        assertEquals(0, ConversApi.get("c1", "v1").getUnReadCount());
        final MyChatActivity shownList = list;
        final RecyclerView shown = rows;
        Waits.until("李老师's count cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Called only to lay the list out again so changed rows are rebound; its result is
                // not used.
                Screens.texts(shownList);
                return !Screens.textsIn(Chats.row(shown, "李老师")).contains("2");
            }
        });
    }

    @Test
    public void aTextReachesTheOtherUserAndTheReplyComesBack() throws Exception {
        // 王同学's personal page: 发消息
        Intent intent = new Intent(main, SnsActivitty.class).putExtra("toId", "3");
        final SnsActivitty chat = Chats.keep(Robolectric.buildActivity(SnsActivitty.class, intent).setup());
        Chats.waitForConversation(chat);

        // A phone number in the text is refused with a toast; the count of 1 received below shows
        // that only the second text went out.
        send(chat, "我的手机13912345678");
        assertEquals("非法输入", ShadowToast.getTextOfLatestToast());
        send(chat, "老师好，我想报名作品集课程");
        Screens.waitFor(chat, "老师好，我想报名作品集课程");
        Waits.until("the message stored as sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConversApi.get("c1", Chats.conversationId(chat)) != null;
            }
        });
        String conversId = Chats.conversationId(chat);
        // The refused text was not stored, so the first message here is the one sent.
        Msg sent = MsgApi.getAll("c1", conversId).get(0);
        assertEquals(MsgApi.state_success, sent.getState());
        assertNotNull(sent.getMsgId());
        assertEquals("c3", ConversApi.get("c1", conversId).getOtherClientId());
        List<JSONObject> atTheOther = Chats.received("c3");
        JSONObject last = atTheOther.get(atTheOther.size() - 1);
        assertEquals("老师好，我想报名作品集课程", last.getString("text"));
        assertEquals("c1", last.getString("from"));
        // Exactly one: the refused text must not have reached c3.
        assertEquals(1, atTheOther.size());

        Chats.sendAs("c3", conversId, "可以的，周末来面谈吧", "王同学");
        // The sender's name shows only once the bubble's user lookup has answered.
        Screens.waitFor(chat, "可以的，周末来面谈吧", "王同学");
        Msg reply = MsgApi.getAll("c1", conversId).get(1);
        assertEquals("c3", reply.getSenderId());
        // A reply that arrives while its chat is open is stored as already read.
        assertTrue(reply.getIsRead());
    }

    @Test
    public void picturesGoBothWays() throws Exception {
        MyChatActivity list = chatList();
        Screens.waitFor(list, "李老师");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.fragment_conversation_srl_view);
        Chats.row(rows, "李老师").findViewById(R.id.root).performClick();
        final SnsActivitty chat = Chats.keep(Robolectric.buildActivity(SnsActivitty.class,
                shadowOf(list).getNextStartedActivity()).setup());
        Screens.waitFor(chat, "你好，作品集的问题可以随时问我", "下周三晚上有直播课，记得来听");

        // the member picks a picture from the gallery
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = Chats.picture(chat, 64, 48);
        // The media store answers every query with this file's path, so the "7" in the result URI
        // below is arbitrary.
        DevicePictures.holds(picture.getPath());
        chat.findViewById(R.id.iv_send_pic).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the gallery result straight to the activity, as if the user had chosen the
        // picture.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        Waits.until("the picture at 李老师's", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<JSONObject> got = Chats.received("c2");
                return !got.isEmpty() && "image".equals(got.get(got.size() - 1).getString("type"));
            }
        });
        List<JSONObject> got = Chats.received("c2");
        final String url = got.get(got.size() - 1).getString("url");
        // The URL the other side received must be downloadable from the server.
        assertTrue(Chats.get(url).length() > 0);
        Waits.until("the picture's URL stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Msg m : MsgApi.getAll("c1", "v1")) {
                    if (MsgApi.type_image.equals(m.getType()) && url.equals(m.getPicUrl())) {
                        // The first image message with this URL decides: the wait ends only when
                        // that message is marked as sent.
                        return m.getState() == MsgApi.state_success;
                    }
                }
                return false;
            }
        });

        // 李老师 answers with a picture
        final AVIMImageMessage answer = new AVIMImageMessage(Chats.picture(chat, 30, 40).getPath());
        Chats.sendAs("c2", "v1", answer);
        Waits.until("李老师's picture on the screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Chats.imageShown(chat, answer.getFileUrl());
            }
        });
        // The last stored message of v1 is the received picture, with its URL and the 30-pixel
        // width it was made with.
        Msg received = MsgApi.getAll("c1", "v1").get(MsgApi.getAll("c1", "v1").size() - 1);
        assertEquals(answer.getFileUrl(), received.getPicUrl());
        assertEquals(Integer.valueOf(30), received.getPicW());
    }

    @Test
    public void aMessageTheServerRefusesIsMarkedForResending() throws Exception {
        // gId 3 makes v4 the chat of group 3, the group the member is removed from next.
        Intent intent = new Intent(main, SnsActivitty.class).putExtra("conversId", "v4").putExtra("gId", 3);
        SnsActivitty chat = Chats.keep(Robolectric.buildActivity(SnsActivitty.class, intent).setup());
        // meanwhile the group's admin has removed the member
        Chats.request("DELETE", "https://api.app.example/v1/im/group/3/member/c1", "tk-seed-2");

        send(chat, "老师，这周作业什么时候交？");
        // The removal comes before the send, so the send fails and the bubble shows 重发, the text
        // ChatItemHolder gives its resend mark.
        Screens.waitFor(chat, "老师，这周作业什么时候交？", "重发");
        // No message with this text may have reached c2.
        for (JSONObject m : Chats.received("c2")) {
            assertFalse(m.toString(), "老师，这周作业什么时候交？".equals(m.optString("text")));
        }
    }
}
