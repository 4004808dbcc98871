/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.callback.AVIMClientCallback (chat
 * service, can't be had here): answer of AVIMClient.open/close, on the main looper.
 */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {

    public abstract void done(AVIMClient client, AVIMException e);
}
