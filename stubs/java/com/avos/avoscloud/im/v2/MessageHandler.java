/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.MessageHandler (chat service, can't be
 * had here): receives the messages of the type it is registered for with AVIMMessageManager,
 * on the main looper.
 */
package com.avos.avoscloud.im.v2;

public abstract class MessageHandler<T extends AVIMMessage> {

    public abstract void onMessage(T message, AVIMConversation conversation, AVIMClient client);
}
