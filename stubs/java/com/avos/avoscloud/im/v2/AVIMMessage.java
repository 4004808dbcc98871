/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMMessage (chat service, can't be had
 * here; see AVIMClient): a message of a conversation. Id and timestamp are given by the IM
 * server when the message is sent; a received message of a kind this stand-in does not know
 * keeps the server's JSON as its content.
 */
package com.avos.avoscloud.im.v2;

public class AVIMMessage {

    private String mConversationId;
    private String mFrom;
    private String mMessageId;
    private long mTimestamp;
    private String mContent;

    public String getMessageId() {
        return mMessageId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public String getFrom() {
        return mFrom;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    void setFrom(String from) {
        mFrom = from;
    }

    void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
