/*
 * Drives the group screens against the test server's fixture data, with c1 logged in and c2 and c3
 * acting as other users. Each test keeps the same order: setUp starts the server, empties the chat
 * state with Chats.clear, logs in and builds the main screen. Every screen a test opens goes
 * through Chats.keep, so tearDown's Chats.close can destroy them newest first and close the IM
 * clients. Tests that depend on stored IM messages call Chats.openIm first. Effects outside the
 * app are read back from the IM server with Chats.received for the other client, and member counts
 * are rechecked by reopening a detail screen with group(id).
 */
package com.drabevik.quavolia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.user.ChatSettingActivity;
import com.drabevik.quavolia.activity.user.GroupDetailActivity;
import com.drabevik.quavolia.activity.user.GroupMemberActivity;
import com.drabevik.quavolia.activity.user.MyChatActivity;
import com.drabevik.quavolia.activity.user.SystemMsgActivity;
import com.quavolia.model.api.sns.ConversApi;
import com.quavolia.model.api.sns.SystemMsgApi;
import com.quavolia.server.TestServer;
import com.quavolia.sns.utils.SnsActivitty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Groups: my groups, a group's detail and members, joining and the join requests, the group chat's settings, leaving. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * The main screen built in setUp; tests navigate the mine tab from it and use it as the
     * context of group intents.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        // Runs before the log-in, so a chat database, IM client or notification manager left by an
        // earlier test cannot carry into this one.
        Chats.clear();
        Accounts.logIn();
        main = Chats.keep(Robolectric.buildActivity(MainActivity.class).setup());
    }

    @After
    public void tearDown() {
        // Destroys every kept screen in reverse order of building, logs c1 out of IM and closes
        // the c2 and c3 clients.
        Chats.close();
    }

    /**
     * Opens a group's detail screen straight from an intent with the int extra groupId, skipping
     * the lists; for example, group(1) opens UI设计交流群, which the tests expect at 2人, or at 3人 once
     * a join is accepted.
     */
    private GroupDetailActivity group(int id) {
        Intent intent = new Intent(main, GroupDetailActivity.class).putExtra("groupId", id);
        return Chats.keep(Robolectric.buildActivity(GroupDetailActivity.class, intent).setup());
    }

    @Test
    public void myGroupsListOpenTheirDetailAndMembers() {
        Screens.tap(main, "我的");
        // Idles the main looper so the tab switch finishes before the contacts entry is looked up;
        // that entry, like the groups entry below, is clicked through the label's parent row.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.View) Screens.withText(main.getWindow().getDecorView(), "通讯录").getParent()).performClick();
        GenericActivity contacts = Chats.keep(Robolectric.buildActivity(GenericActivity.class,
                shadowOf(main).getNextStartedActivity()).setup());
        ((android.view.View) Screens.withText(contacts.getWindow().getDecorView(), "群组").getParent()).performClick();
        GenericActivity groups = Chats.keep(Robolectric.buildActivity(GenericActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup());
        Screens.waitFor(groups, "UI设计交流群", "平面设计学习群");
        List<String> texts = Screens.texts(groups);
        // The group c1 has not joined is left out of my groups; the join test below opens it as
        // group 2, showing 申请加入.
        assertFalse(texts.contains("作品集答疑群"));

        ListView list = Screens.find(groups.getWindow().getDecorView(), ListView.class);
        // Adapter positions count the header views, so with one header row is 2, the second group
        // after the headers, which the next assertion expects to be group 3.
        int row = list.getHeaderViewsCount() + 1;
        list.getAdapter().getView(row, null, list).performClick();
        Intent detailIntent = shadowOf(groups).getNextStartedActivity();
        assertEquals(3, detailIntent.getIntExtra("groupId", 0));
        GroupDetailActivity detail = Chats.keep(Robolectric.buildActivity(GroupDetailActivity.class, detailIntent).setup());
        // The detail screen loads asynchronously, so waitFor polls until all these texts show;
        // 发送消息 rather than 申请加入 marks c1 as a member.
        Screens.waitFor(detail, "平面设计学习群", "2人", "李老师", "每周一次作业点评", "发送消息");
        texts = Screens.texts(detail);

        detail.findViewById(R.id.ll_group_member).performClick();
        GroupMemberActivity members = Chats.keep(Robolectric.buildActivity(GroupMemberActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup());
        Screens.waitFor(members, "群成员", "李老师", "张小设");
    }

    @Test
    public void askingToJoinAGroupReachesItsAdmin() throws Exception {
        // Group 2 is one c1 has not joined, so its tv_sendMsg button reads 申请加入 and sends a join
        // request instead of opening a chat.
        GroupDetailActivity detail = group(2);
        Screens.waitFor(detail, "作品集答疑群", "申请加入");
        detail.findViewById(R.id.tv_sendMsg).performClick();
        Waits.untilToast("申请已发送，请等待群主审核");
        assertTrue(Screens.texts(detail).contains("申请加群"));
        // received lists c2's messages oldest first, so the last one is the request just sent: a
        // system message of type user_join_group_apply from uid 1 for gid 2.
        List<JSONObject> atTheAdmin = Chats.received("c2");
        JSONObject request = atTheAdmin.get(atTheAdmin.size() - 1);
        assertEquals("user_join_group_apply", request.getString("sys_message_type"));
        assertEquals("张小设申请加入作品集答疑群", request.getString("message_info"));
        assertEquals(1, request.getInt("uid"));
        assertEquals(2, request.getInt("gid"));

        // asking again sends nothing new
        detail.findViewById(R.id.tv_sendMsg).performClick();
        Waits.untilToast("已经申请过了，请等待群主审核");
        // The repeated tap only shows a toast; c2's message count stays at the size taken after
        // the first request.
        assertEquals(atTheAdmin.size(), Chats.received("c2").size());
    }

    @Test
    public void theAdminAcceptsAJoinRequest() throws Exception {
        // The request waiting for c1 only reaches the 群消息 row once openIm has logged in and stored
        // c1's system conversation.
        Chats.openIm();
        Screens.tap(main, "我的");
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.View) Screens.withText(main.getWindow().getDecorView(), "聊天").getParent()).performClick();
        MyChatActivity chats = Chats.keep(Robolectric.buildActivity(MyChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup());
        Screens.waitFor(chats, "群消息");
        // The click goes to the row's inner root view, which opens SystemMsgActivity.
        Chats.row((RecyclerView) chats.findViewById(R.id.fragment_conversation_srl_view), "群消息")
                .findViewById(R.id.root).performClick();
        Intent intent = shadowOf(chats).getNextStartedActivity();
        assertEquals(SystemMsgActivity.class.getName(), intent.getComponent().getClassName());
        final SystemMsgActivity requests = Chats.keep(Robolectric.buildActivity(SystemMsgActivity.class, intent).setup());
        Screens.waitFor(requests, "群消息", "王同学", "王同学申请加入UI设计交流群", "同意");

        // Kept final so the wait below re-reads this same row until its state text turns to 已同意.
        final View row = Chats.row((RecyclerView) requests.findViewById(R.id.recyclerView), "王同学");
        row.findViewById(R.id.tv_state).performClick();
        Waits.until("the acceptance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.textsIn(row).contains("已同意");
            }
        });
        // Besides the screen, c1's first stored system message now holds the accepted state.
        assertEquals(SystemMsgApi.msg_state_tongyi, SystemMsgApi.getAllByClientId("c1").get(0).getState());
        // The new member c3 gets an added_to_group message naming conversation v2, and reopening
        // group 1 shows the count raised from 2人 to 3人.
        List<JSONObject> atTheNewMember = Chats.received("c3");
        JSONObject added = atTheNewMember.get(atTheNewMember.size() - 1);
        assertEquals("added_to_group", added.getString("sys_message_type"));
        assertEquals("v2", added.getJSONObject("attrs").getString("conversation_id"));
        Screens.waitFor(group(1), "UI设计交流群", "3人");
    }

    @Test
    public void aMemberSilencesTheGroupChatAndLeaves() {
        // The chat screen needs the IM log-in to get its group conversation.
        Chats.openIm();
        GroupDetailActivity detail = group(3);
        Screens.waitFor(detail, "发送消息");
        detail.findViewById(R.id.tv_sendMsg).performClick();
        Intent chatIntent = shadowOf(detail).getNextStartedActivity();
        final SnsActivitty chat = Chats.keep(Robolectric.buildActivity(SnsActivitty.class, chatIntent).setup());
        // The settings button is polled until it is visible before it is clicked.
        Waits.until("the group settings button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.findViewById(R.id.ib_right).getVisibility() == View.VISIBLE;
            }
        });
        chat.findViewById(R.id.ib_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the settings intent is taken from the started-activity queue and must
        // carry conversId v4, the chat of group 3.
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals("v4", settingsIntent.getStringExtra("conversId"));
        ChatSettingActivity settings = Chats.keep(Robolectric.buildActivity(ChatSettingActivity.class, settingsIntent).setup());

        // Ticking cb_chat_setting marks c1's stored v4 conversation silent at once, with no wait.
        settings.findViewById(R.id.cb_chat_setting).performClick();
        assertTrue(ConversApi.get("c1", "v4").getIsSilent());

        // tv_log_out leaves the group: after idling, both settings and chat are finishing, c1's
        // stored v4 conversation is gone, and group 3 drops to 1人 and offers 申请加入 again.
        settings.findViewById(R.id.tv_log_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertTrue(chat.isFinishing());
        assertNull(ConversApi.get("c1", "v4"));
        Screens.waitFor(group(3), "1人", "申请加入");
    }

    @Test
    public void theAdminRemovesAMember() throws Exception {
        GroupDetailActivity detail = group(1);
        Screens.waitFor(detail, "UI设计交流群", "2人");
        detail.findViewById(R.id.ll_group_member).performClick();
        final GroupMemberActivity members = Chats.keep(Robolectric.buildActivity(GroupMemberActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup());
        Screens.waitFor(members, "张小设", "李老师");

        // Deleting a member's row removes it from the list at once; the message to c2 goes through
        // the server, so that part is polled.
        Chats.row((RecyclerView) members.findViewById(R.id.srl_view), "李老师").findViewById(R.id.tv_delete).performClick();
        assertFalse(Screens.texts(members).contains("李老师"));
        Waits.until("李老师 told", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<JSONObject> got = Chats.received("c2");
                // Only c2's newest message is checked for the removed_from_group type.
                return "removed_from_group".equals(got.get(got.size() - 1).optString("sys_message_type"));
            }
        });
        // Reopening group 1 shows 1人 after the removal.
        Screens.waitFor(group(1), "UI设计交流群", "1人");
    }
}
