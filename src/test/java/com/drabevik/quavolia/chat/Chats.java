package com.drabevik.quavolia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.quavolia.sns.utils.SnsActivitty;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.manager.DataBaseManager;
import com.drabevik.quavolia.utils.NotiUtils;
import com.quavolia.db.DaoSession;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.ConversApi;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.DbUtils;
import com.quavolia.server.TestServer;
import com.quavolia.sns.utils.SnsApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The chat tests' own setting: the chat database and the IM client are static in the app (they outlive a test), so
 * each test starts with an empty chat database and no IM client, and ends closing the clients and activities it
 * opened. The other users (李老师 c2, 王同学 c3) act through the IM stand-in as their own app would.
 */
final class Chats {

    private static final List<ActivityController<?>> sControllers = new ArrayList<ActivityController<?>>();

    private Chats() {
    }

    static void clear() {
        if (SnsApi.client != null) {
            // opened by the application at its start (a log-in kept from an earlier test): its first poll may still
            // be under way; once it is over, the server's data is put back
            SnsApi.logOut();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            TestServer.reset();
        }
        DaoSession session = DbUtils.getSession();
        session.getConversDao().deleteAll();
        session.getMsgDao().deleteAll();
        session.getSystemMsgDao().deleteAll();
        session.getSnsUserDao().deleteAll();
        session.getPushMessagesDao().deleteAll();
        session.clear();
        DataBaseManager.deleteCacheData(API.host + "/v1/im/");
        NotiUtils.manager = null; // kept from an earlier test's application
    }

    /** Ends the test: destroys the activities it built, closes the IM clients. */
    static void close() {
        Collections.reverse(sControllers);
        for (ActivityController<?> c : sControllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        sControllers.clear();
        if (SnsApi.client != null) {
            SnsApi.logOut();
        }
        for (String other : new String[]{"c2", "c3"}) {
            AVIMClient.getInstance(other, "mobile").close(null);
        }
    }

    /** Keeps the controller to destroy its activity at the end. */
    static <T extends android.app.Activity> T keep(ActivityController<T> controller) {
        sControllers.add(controller);
        return controller.get();
    }

    /** The member's IM log-in as the log-in screen makes it; the messages waiting for c1 arrive and are stored. */
    static void openIm() {
        SnsApi.login();
        Waits.until("the waiting messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConversApi.get(UserApi.getClientId(), "v1") != null
                        && ConversApi.getSysConvers(UserApi.getClientId()) != null;
            }
        });
    }

    /** Another user sends a text over the IM stand-in, as that user's app does. */
    static AVIMMessage sendAs(String clientId, String conversId, String text, String sender) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("sender", sender);
        message.setAttrs(attrs);
        return sendAs(clientId, conversId, message);
    }

    static AVIMMessage sendAs(String clientId, String conversId, AVIMTypedMessage message) {
        final AVIMException[] error = new AVIMException[1];
        final boolean[] done = new boolean[1];
        AVIMClient.getInstance(clientId, "mobile").getConversation(conversId).sendMessage(message,
                new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        error[0] = e;
                        done[0] = true;
                    }
                });
        Waits.until("the message sent by " + clientId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        assertNull(error[0]);
        return message;
    }

    /** What the IM server holds for a client: every message of its conversations sent by others, oldest first. */
    static List<JSONObject> received(String clientId) throws Exception {
        JSONArray array = new JSONObject(get("http://im.app.example/messages?client=" + clientId + "&since=0"))
                .getJSONArray("messages");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    /** A request of another user's app to the v1 API, with that user's token; the answer's body. */
    static String request(String method, String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "basic "
                    + java.util.Base64.getEncoder().encodeToString((token + ":").getBytes("UTF-8")));
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            assertEquals(out.toString("UTF-8"), 200, c.getResponseCode());
            return out.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }

    /** The conversation {@code clientId}'s app opens with {@code other} (as SnsApi does: unique, no name). */
    static String conversation(String clientId, String other) {
        final AVIMConversation[] result = new AVIMConversation[1];
        AVIMClient.getInstance(clientId, "mobile").createConversation(Arrays.asList(other), "", null, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        result[0] = conversation;
                    }
                });
        Waits.until("the conversation of " + clientId + " and " + other, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0].getConversationId();
    }

    /** The chat screen's conversation id once it has its conversation (null before). */
    static String conversationId(SnsActivitty chat) {
        try {
            Field field = SnsActivitty.class.getDeclaredField("conversation");
            field.setAccessible(true);
            AVIMConversation conversation = (AVIMConversation) field.get(chat);
            return conversation == null ? null : conversation.getConversationId();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void waitForConversation(final SnsActivitty chat) {
        Waits.until("the chat's conversation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return conversationId(chat) != null;
            }
        });
    }

    /** A JPEG of the given size in the app's cache folder. */
    static File picture(Context context, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, (x * 4) << 16 | (y * 4) << 8 | 0x80);
            }
        }
        File file = File.createTempFile("pic", ".jpg", context.getCacheDir());
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Whether a chat bubble shows the picture of this URL. */
    static boolean imageShown(Activity chat, String url) {
        Screens.texts(chat);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.chat_item_image_view);
            if (image != null && url.equals(image.getTag())) {
                return true;
            }
        }
        return false;
    }

    /** The row of a list that shows this text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.textsIn(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

}
