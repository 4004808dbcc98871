/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMMessageHandler (chat service, can't
 * be had here): a MessageHandler for every kind of message; subclasses override onMessage.
 */
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler extends MessageHandler<AVIMMessage> {

    @Override
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
