/*
 * Represents a group system message and rebuilds it from messages the IM client could not type,
 * copying their envelope fields (id, conversation, sender, time) and reading the JSON body. The
 * envelope getters prefer the copied values and fall back to the base class when nothing was
 * copied, so an instance made by parse and one made by the client answer alike. writeFields and
 * readFields use the same keys, and the type-specific getters all read one SystemMsgData holder.
 */
package com.quavolia.sns.message;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 群相关的系统消息（"type":"system"）：有人申请入群、被拉入群、被移出群、群解散。
 * attrs里的"conversation_id"是相关群聊的会话id；其余内容见SystemMsgData：
 * {"type":"system","attrs":{"conversation_id":"..."},"sys_message_type":"added_to_group",
 * "message_info":"...","uid":15,"gid":2,"member_client_ids":"c15,c22"}
 */
public class AVIMSystemMessage extends AVIMTypedMessage {

    public static final String TYPE = "system";

    /**
     * Values of getSysMessageType.
     */
    public static final String TYPE_ADDED_TO_GROUP = SystemMsgData.type_added_to_group;
    public static final String TYPE_REMOVED_FROM_GROUP = SystemMsgData.type_removed_from_group;
    public static final String TYPE_GROUP_BEEN_DISMISSED = SystemMsgData.type_group_been_dismissed;

    private String messageId;
    private String conversationId;
    private String from;
    private long timestamp;
    private Map<String, Object> attrs;
    private SystemMsgData data = new SystemMsgData();

    /**
     * The IM client hands over messages of a kind it does not know with the stored JSON as their
     * content; this reads a system message from it, or returns null for any other kind.
     */
    public static AVIMSystemMessage parse(AVIMMessage message) {
        // A message the client already typed as a system message is returned as it is.
        if (message instanceof AVIMSystemMessage) {
            return (AVIMSystemMessage) message;
        }
        // Any other typed message (text, image) is a known kind, so only an untyped message with
        // content is parsed.
        if (message == null || message instanceof AVIMTypedMessage || message.getContent() == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message.getContent());
            // A missing "type" key is rejected the same way as a different type.
            if (!TYPE.equals(json.optString("type"))) {
                return null;
            }
            AVIMSystemMessage systemMessage = new AVIMSystemMessage();
            systemMessage.messageId = message.getMessageId();
            systemMessage.conversationId = message.getConversationId();
            systemMessage.from = message.getFrom();
            systemMessage.timestamp = message.getTimestamp();
            systemMessage.readFields(json);
            return systemMessage;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getMessageId() {
        return messageId != null ? messageId : super.getMessageId();
    }

    @Override
    public String getConversationId() {
        return conversationId != null ? conversationId : super.getConversationId();
    }

    @Override
    public String getFrom() {
        return from != null ? from : super.getFrom();
    }

    @Override
    public long getTimestamp() {
        // Zero means no time was copied, so a message whose own time is 0 reports the base class's
        // value.
        return timestamp != 0 ? timestamp : super.getTimestamp();
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    /**
     * One of the TYPE_* values, or "user_join_group_apply" for a request to join.
     */
    public String getSysMessageType() {
        return data.getSys_message_type();
    }

    public String getMessageInfo() {
        return data.getMessage_info();
    }

    /**
     * The user the message is about (the applicant, the member added or removed).
     */
    public int getUid() {
        return data.getUid();
    }

    public int getGid() {
        return data.getGid();
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("type", TYPE);
        json.put("attrs", attrsToJson(attrs));
        json.put("sys_message_type", data.getSys_message_type());
        json.put("message_info", data.getMessage_info());
        json.put("uid", data.getUid());
        json.put("gid", data.getGid());
        json.put("member_client_ids", data.getMember_client_ids());
    }

    @Override
    protected void readFields(JSONObject json) throws JSONException {
        // Whatever jsonToAttrs gives for a missing "attrs", the check below leaves a non-null map,
        // so getAttrs is non-null once readFields has run.
        attrs = jsonToAttrs(json.optJSONObject("attrs"));
        if (attrs == null) {
            attrs = new HashMap<String, Object>();
        }
        // isNull is true both for a missing key and for a JSON null, so either case is stored as
        // Java null rather than as optString's text.
        data.setSys_message_type(json.isNull("sys_message_type") ? null : json.optString("sys_message_type"));
        data.setMessage_info(json.isNull("message_info") ? null : json.optString("message_info"));
        // optInt gives 0 when the key is absent or not a number, so getUid and getGid return 0
        // then.
        data.setUid(json.optInt("uid"));
        data.setGid(json.optInt("gid"));
        data.setMember_client_ids(json.isNull("member_client_ids") ? null : json.optString("member_client_ids"));
    }

    @Override
    public String toString() {
        return "AVIMSystemMessage{" + data + '}';
    }
}
