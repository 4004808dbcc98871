/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMClient (chat service, can't be had
 * here). Conversations and messages go through the project's server replacement at
 * http://im.app.example (its routes: the server's ImRoutes), with plain HttpURLConnection on
 * background threads and every callback on the main looper:
 * open() makes a first poll (GET /messages) and, once it answers, keeps polling every second,
 * handing the messages sent by others to the AVIMMessageManager handlers; close() stops that.
 * createConversation() is POST /conversations; getConversation(id) needs no request.
 */
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stub that carries conversations and messages over plain HTTP to a fixed host and, while open,
 * fetches new ones with a GET poll every second, calling back on the main looper. LeanCloud's SDK
 * instead keeps a live connection to LeanCloud's realtime service, which pushes messages as they
 * come.
 */
public class AVIMClient {

    static final String HOST = "http://im.app.example";
    private static final String TAG = "AVIMClient";
    private static final long POLL_INTERVAL_MILLIS = 1000;

    private static final Map<String, AVIMClient> sClients = new HashMap<String, AVIMClient>();

    private final String mClientId;
    private final Map<String, AVIMConversation> mConversations = new HashMap<String, AVIMConversation>();
    private volatile Thread mPollThread;
    /** Timestamp of the newest message received; -1 until one came (the server then knows). */
    private long mSince = -1;

    private AVIMClient(String clientId) {
        mClientId = clientId;
    }

    /**
     * The tag is ignored here, and clients are shared per client id alone. In LeanCloud's SDK the
     * tag marks the login for single-device sign-in.
     */
    public static AVIMClient getInstance(String clientId, String tag) {
        synchronized (sClients) {
            AVIMClient client = sClients.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                sClients.put(clientId, client);
            }
            return client;
        }
    }

    String getClientId() {
        return mClientId;
    }

    public void open(final AVIMClientCallback callback) {
        synchronized (this) {
            if (mPollThread != null) {
                answer(callback, null);
                return;
            }
            mPollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    pollLoop(callback);
                }
            }, "AVIMClient-" + mClientId);
            mPollThread.setDaemon(true);
            mPollThread.start();
        }
    }

    public void close(AVIMClientCallback callback) {
        synchronized (this) {
            Thread pollThread = mPollThread;
            mPollThread = null;
            if (pollThread != null) {
                pollThread.interrupt();
            }
        }
        synchronized (sClients) {
            if (sClients.get(mClientId) == this) {
                sClients.remove(mClientId);
            }
        }
        answer(callback, null);
    }

    public void createConversation(final List<String> members, final String name,
                                   final Map<String, Object> attributes, final boolean isTransient,
                                   final boolean isUnique, final AVIMConversationCreatedCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AVIMConversation conversation = null;
                AVIMException error = null;
                try {
                    Set<String> allMembers = new LinkedHashSet<String>();
                    allMembers.add(mClientId);
                    if (members != null) {
                        allMembers.addAll(members);
                    }
                    JSONObject body = new JSONObject();
                    body.put("creator", mClientId);
                    body.put("members", new JSONArray(allMembers));
                    body.put("name", name == null ? "" : name);
                    body.put("attrs", attributes == null ? new JSONObject() : new JSONObject(attributes));
                    body.put("transient", isTransient);
                    body.put("unique", isUnique);
                    JSONObject answer = request("POST", "/conversations", body);
                    conversation = getConversation(answer.getString("id"));
                } catch (Exception e) {
                    error = new AVIMException("creating a conversation failed", e);
                }
                final AVIMConversation result = conversation;
                final AVIMException resultError = error;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.done(result, resultError);
                        }
                    }
                });
            }
        }, "AVIMClient-create").start();
    }

    public AVIMConversation getConversation(String conversationId) {
        synchronized (mConversations) {
            AVIMConversation conversation = mConversations.get(conversationId);
            if (conversation == null) {
                conversation = new AVIMConversation(this, conversationId);
                mConversations.put(conversationId, conversation);
            }
            return conversation;
        }
    }

    private void pollLoop(AVIMClientCallback callback) {
        Thread current = Thread.currentThread();
        List<AVIMMessage> messages;
        try {
            messages = poll();
        } catch (Exception e) {
            synchronized (this) {
                if (mPollThread == current) {
                    mPollThread = null;
                }
            }
            answer(callback, new AVIMException("opening client " + mClientId + " failed", e));
            return;
        }
        answer(callback, null);
        deliver(messages);
        while (mPollThread == current) {
            try {
                Thread.sleep(POLL_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            if (mPollThread != current) {
                return;
            }
            try {
                deliver(poll());
            } catch (Exception e) {
                // After open has answered, a failed poll is only logged and polling goes on.
                // LeanCloud's SDK reports lost and regained connections to its client event
                // handler.
                Log.w(TAG, "polling messages for " + mClientId + " failed: " + e);
            }
        }
    }

    private List<AVIMMessage> poll() throws IOException, JSONException {
        String path = "/messages?client=" + encode(mClientId) + (mSince >= 0 ? "&since=" + mSince : "");
        JSONObject answer = request("GET", path, null);
        JSONArray array = answer.optJSONArray("messages");
        List<AVIMMessage> messages = new ArrayList<AVIMMessage>();
        if (array == null) {
            return messages;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            String type = json.optString("type");
            AVIMMessage message;
            if ("text".equals(type)) {
                message = new AVIMTextMessage();
            } else if ("image".equals(type)) {
                message = new AVIMImageMessage();
            } else {
                message = new AVIMMessage();
            }
            readMessage(message, json);
            mSince = Math.max(mSince, message.getTimestamp());
            messages.add(message);
        }
        return messages;
    }

    private void deliver(final List<AVIMMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (AVIMMessage message : messages) {
                    AVIMMessageManager.dispatchMessage(message, getConversation(message.getConversationId()),
                            AVIMClient.this);
                }
            }
        });
    }

    private void answer(final AVIMClientCallback callback, final AVIMException e) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, e);
            }
        });
    }

    /** Fills a message from a stored message of the IM server. */
    static void readMessage(AVIMMessage message, JSONObject json) throws JSONException {
        message.setMessageId(json.getString("id"));
        message.setConversationId(json.getString("conversation"));
        message.setFrom(json.getString("from"));
        message.setTimestamp(json.getLong("timestamp"));
        if (message instanceof AVIMTypedMessage) {
            ((AVIMTypedMessage) message).readFields(json);
        } else if (message.getContent() == null) {
            message.setContent(json.toString());
        }
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One JSON request to the IM server; any answer but 2xx is an IOException. */
    static JSONObject request(String method, String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(HOST + path).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                byte[] bytes = body.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readText(in);
            if (code < 200 || code >= 300) {
                throw new IOException("IM server answered " + code + " to " + method + " " + path + ": " + text);
            }
            return new JSONObject(text);
        } finally {
            connection.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
