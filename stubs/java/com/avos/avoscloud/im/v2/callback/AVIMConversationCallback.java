/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.callback.AVIMConversationCallback (chat
 * service, can't be had here): answer of AVIMConversation.sendMessage, on the main looper.
 */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {

    public abstract void done(AVIMException e);
}
