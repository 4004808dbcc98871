package com.quavolia.sns.handler;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.quavolia.db.Convers;
import com.quavolia.db.Msg;
import com.quavolia.db.MsgDao;
import com.quavolia.db.SystemMsg;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.ConversApi;
import com.quavolia.model.api.sns.MsgApi;
import com.quavolia.model.api.sns.SystemMsgApi;
import com.quavolia.model.utils.DbUtils;
import com.quavolia.sns.message.AVIMSystemMessage;
import com.quavolia.sns.utils.MsgUtil;

import org.simple.eventbus.EventBus;

/**
 * 收到的聊天消息。两种用法：
 * <ul>
 * <li>conversId为null：登录后一直注册着（SnsApi.login），把所有收到的消息存进聊天数据库，
 * 会话未读数加一，并发出"unReadCountChange"和"sendNoti"（会话id，由MainActivity发通知）；
 * 群的系统消息存为SystemMsg（"newSysMsg"）或群聊里的一条系统消息（"receiveSystemMsg"）。</li>
 * <li>conversId为某个会话：聊天页打开时注册，这个会话的消息存为已读并交给onAddMsg显示。</li>
 * </ul>
 * 两个都注册时，聊天页的那个先存下消息，全局的那个看到消息已存就不再计未读、不发通知。
 */
public abstract class ChatMsgHandler extends AVIMMessageHandler {

    private String conversId;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ChatMsgHandler(String conversId) {
        this.conversId = conversId;
    }

    /**
     * A message of this handler's conversation, already stored; to be shown.
     */
    public abstract void onAddMsg(Msg msg);

    @Override
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        if (!AccountApi.isLogin()) {
            return;
        }
        AVIMSystemMessage systemMessage = AVIMSystemMessage.parse(message);
        if (systemMessage != null) {
            if (conversId == null) {
                receiveSystemMsg(systemMessage);
            }
            return;
        }
        final Msg msg = createMsg(message);
        if (msg == null) {
            return;
        }
        if (conversId != null) {
            if (conversId.equals(msg.getConversationId())) {
                showMsg(msg);
            }
            return;
        }
        // Every handler gets the message in the same dispatch, the open chat's handler after this
        // one; the global handler therefore acts once that dispatch is over.
        handler.post(new Runnable() {
            @Override
            public void run() {
                receiveMsg(msg);
            }
        });
    }

    /**
     * Stores a message of the open conversation as read and shows it.
     */
    private void showMsg(Msg msg) {
        if (isStored(msg.getMsgId())) {
            return;
        }
        msg.setIsRead(true);
        msg.setId(MsgApi.add(msg));
        saveOrUpdateConvers(msg.getConversationId(), msg.getSenderId(), getLastMsg(msg), true, false, 0, msg.getUpdateTime());
        onAddMsg(msg);
    }

    /**
     * Stores a message no chat screen has taken: one more unread, and a notification.
     */
    private void receiveMsg(Msg msg) {
        if (isStored(msg.getMsgId())) {
            return;
        }
        MsgApi.add(msg);
        saveOrUpdateConvers(msg.getConversationId(), msg.getSenderId(), getLastMsg(msg), false, false, 0, msg.getUpdateTime());
        EventBus.getDefault().post("", "unReadCountChange");
        EventBus.getDefault().post(msg.getConversationId(), "sendNoti");
    }

    private void receiveSystemMsg(AVIMSystemMessage systemMessage) {
        if (AVIMSystemMessage.TYPE_ADDED_TO_GROUP.equals(systemMessage.getSysMessageType())) {
            // Shown inside the group chat as a line of its own.
            Msg msg = MsgUtil.createMsg(systemMessage);
            if (TextUtils.isEmpty(msg.getConversationId()) || isStored(msg.getMsgId())) {
                return;
            }
            msg.setId(MsgApi.add(msg));
            saveOrUpdateConvers(msg.getConversationId(), null, msg.getContent(), false, false, systemMessage.getGid(),
                    msg.getUpdateTime());
            EventBus.getDefault().post(msg, "receiveSystemMsg");
            EventBus.getDefault().post("", "unReadCountChange");
            return;
        }
        // Join requests and removals go to the group messages list.
        SystemMsg systemMsg = new SystemMsg();
        systemMsg.setClientId(UserApi.getClientId());
        systemMsg.setUid("c" + systemMessage.getUid());
        systemMsg.setGid(systemMessage.getGid());
        systemMsg.setType(systemMessage.getSysMessageType());
        systemMsg.setMsgInfo(systemMessage.getMessageInfo());
        systemMsg.setState(SystemMsgApi.msg_state_default);
        systemMsg.setUpdateTime(systemMessage.getTimestamp());
        SystemMsgApi.add(systemMsg);
        String sysConversId = systemMessage.getConversationId();
        saveOrUpdateConvers(TextUtils.isEmpty(sysConversId) ? "system" : sysConversId, null,
                systemMessage.getMessageInfo(), false, true, 0, systemMessage.getTimestamp());
        if (AVIMSystemMessage.TYPE_REMOVED_FROM_GROUP.equals(systemMessage.getSysMessageType())
                || AVIMSystemMessage.TYPE_GROUP_BEEN_DISMISSED.equals(systemMessage.getSysMessageType())) {
            // Drops the local chats of groups the user is no longer in.
            ConversApi.clearGroupConvers();
        }
        EventBus.getDefault().post(systemMsg, "newSysMsg");
        EventBus.getDefault().post("", "unReadCountChange");
    }

    private static Msg createMsg(AVIMMessage message) {
        if (message instanceof AVIMTextMessage) {
            return MsgUtil.createMsg((AVIMTextMessage) message);
        } else if (message instanceof AVIMImageMessage) {
            return MsgUtil.createMsg((AVIMImageMessage) message);
        }
        return null;
    }

    private static String getLastMsg(Msg msg) {
        return MsgApi.type_image.equals(msg.getType()) ? "[图片]" : msg.getContent();
    }

    /**
     * Whether the current user already has the message with this server id.
     */
    private static boolean isStored(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }
        return DbUtils.getSession().getMsgDao().queryBuilder()
                .where(MsgDao.Properties.ClientId.eq(UserApi.getClientId()),
                        MsgDao.Properties.MsgId.eq(msgId))
                .count() > 0;
    }

    /**
     * Records the newest message of a conversation of the current user, creating the conversation
     * when it is new.
     *
     * @param conversId     conversation id
     * @param otherClientId the other user of a one-to-one chat; kept once known, may be null
     * @param lastMsg       text shown in the conversation list
     * @param isRead        false counts one more unread message
     * @param isSystem      the group messages entry (one per user) instead of a chat
     * @param gId           group id of a group chat, 0 if none or unknown
     */
    public static void saveOrUpdateConvers(String conversId, String otherClientId, String lastMsg,
                                           boolean isRead, boolean isSystem, int gId) {
        saveOrUpdateConvers(conversId, otherClientId, lastMsg, isRead, isSystem, gId, System.currentTimeMillis());
    }

    /**
     * As above, for a message sent at {@code time} (milliseconds).
     */
    public static void saveOrUpdateConvers(String conversId, String otherClientId, String lastMsg,
                                           boolean isRead, boolean isSystem, int gId, long time) {
        String clientId = UserApi.getClientId();
        Convers convers = isSystem ? ConversApi.getSysConvers(clientId) : ConversApi.get(clientId, conversId);
        boolean isNew = convers == null;
        if (isNew) {
            convers = new Convers();
            convers.setClientId(clientId);
            convers.setConversationId(conversId);
            convers.setIsSilent(false);
            convers.setUnReadCount(0);
        }
        if (convers.getIsSystem() == null) {
            convers.setIsSystem(isSystem);
        }
        if (TextUtils.isEmpty(convers.getOtherClientId()) && !TextUtils.isEmpty(otherClientId)) {
            convers.setOtherClientId(otherClientId);
        }
        if (gId != 0) {
            convers.setGroupId(gId);
        } else if (convers.getGroupId() == null) {
            convers.setGroupId(0);
        }
        convers.setLastMsg(lastMsg);
        convers.setLastMsgTime(time);
        if (!isRead) {
            convers.setUnReadCount(convers.getUnReadCount() + 1);
        }
        if (isNew) {
            ConversApi.add(convers);
        } else {
            ConversApi.update(convers);
        }
    }
}
