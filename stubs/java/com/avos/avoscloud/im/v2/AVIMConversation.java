/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMConversation (chat service, can't be
 * had here; see AVIMClient). sendMessage posts the message to the IM server replacement
 * (POST /conversations/{id}/messages, see the server's ImRoutes) on a background thread; the
 * stored message it answers with gives the message its id, timestamp (and picture URL), and
 * the callback then runs on the main looper.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import org.json.JSONObject;

public class AVIMConversation {

    private final AVIMClient mClient;
    private final String mConversationId;

    AVIMConversation(AVIMClient client, String conversationId) {
        mClient = client;
        mConversationId = conversationId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        message.setConversationId(mConversationId);
        message.setFrom(mClient.getClientId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AVIMException error = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("from", mClient.getClientId());
                    if (message instanceof AVIMTypedMessage) {
                        ((AVIMTypedMessage) message).writeFields(body);
                    } else {
                        body.put("content", message.getContent());
                    }
                    JSONObject answer = AVIMClient.request("POST",
                            "/conversations/" + AVIMClient.encode(mConversationId) + "/messages", body);
                    AVIMClient.readMessage(message, answer);
                } catch (Exception e) {
                    error = new AVIMException("sending a message to " + mConversationId + " failed", e);
                }
                final AVIMException result = error;
                AVIMClient.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.done(result);
                        }
                    }
                });
            }
        }, "AVIMConversation-send").start();
    }
}
