/*
 * Converts incoming instant-messaging SDK messages of text, image and custom system kinds into
 * local Msg records. Each overload copies the message id, sender and timestamp. Each also stamps
 * the current user's client id from UserApi, marks the record successful and unread, and sets the
 * type that chat holders branch on.
 */
package com.quavolia.sns.utils;

import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.quavolia.db.Msg;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.MsgApi;
import com.quavolia.sns.message.AVIMSystemMessage;

public class MsgUtil {

    public static Msg createMsg(AVIMTextMessage textMessage) {
        Msg msg = new Msg();
        msg.setMsgId(textMessage.getMessageId());
        msg.setConversationId(textMessage.getConversationId());
        msg.setClientId(UserApi.getClientId());
        msg.setSenderId(textMessage.getFrom());
        msg.setType(MsgApi.type_text);
        msg.setContent(textMessage.getText());
        msg.setState(MsgApi.state_success);
        msg.setUpdateTime(textMessage.getTimestamp());
        msg.setIsRead(false);
        return msg;
    }

    public static Msg createMsg(AVIMImageMessage imageMessage) {
        Msg msg = new Msg();
        msg.setMsgId(imageMessage.getMessageId());
        msg.setConversationId(imageMessage.getConversationId());
        msg.setClientId(UserApi.getClientId());
        msg.setSenderId(imageMessage.getFrom());
        msg.setType(MsgApi.type_image);
        msg.setPicUrl(imageMessage.getFileUrl());
        // Width and height feed ChatItemImageHolder, which resizes its view only when both are
        // non-null and non-zero.
        msg.setPicW(imageMessage.getWidth());
        msg.setPicH(imageMessage.getHeight());
        msg.setContent(imageMessage.getText());
        msg.setState(MsgApi.state_success);
        msg.setUpdateTime(imageMessage.getTimestamp());
        msg.setIsRead(false);
        return msg;
    }

    public static Msg createMsg(AVIMSystemMessage systemMessage) {
        Msg msg = new Msg();
        msg.setMsgId(systemMessage.getMessageId());
        // System messages carry the conversation id in their attributes map under
        // "conversation_id"; a non-string value there throws ClassCastException at this cast.
        msg.setConversationId((String) systemMessage.getAttrs().get("conversation_id"));
        msg.setClientId(UserApi.getClientId());
        msg.setSenderId(systemMessage.getFrom());
        msg.setType(MsgApi.type_system);
        // The content is a fixed text rather than anything read from the message, so every system
        // message shows the same line.
        msg.setContent("你已经是群成员啦");
        msg.setState(MsgApi.state_success);
        msg.setUpdateTime(systemMessage.getTimestamp());
        msg.setIsRead(false);
        return msg;
    }
}
