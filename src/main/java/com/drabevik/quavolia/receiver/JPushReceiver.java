/*
 * Handles JPush broadcasts: when a notification arrives, its alert text and extras become a
 * PushMessages row that is added through PushMessagesApi, and when the user opens a notification,
 * the push message list activity is started. Other actions are ignored.
 */
package com.drabevik.quavolia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavolia.db.PushMessages;
import com.quavolia.model.api.sns.PushMessagesApi;
import com.drabevik.quavolia.activity.user.PushMessgaeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的消息：收到的推送通知存进推送消息列表（PushMessgaeActivity），
 * 点开通知时打开该列表。推送的附加字段为JSON：{"type":"course_video","id":"12"}，
 * type 为 course_video / article / competition / forum_post / top_post（见PushMessagesAdapter）
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras there is no alert or extras to read in either branch, so the broadcast is
        // dropped.
        if (bundle == null) {
            return;
        }
        String action = intent.getAction();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            savePushMessage(bundle.getString(JPushInterface.EXTRA_ALERT), bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Intent listIntent = new Intent(context, PushMessgaeActivity.class);
            // A receiver's context is not an activity, so NEW_TASK is needed to start one;
            // CLEAR_TOP reuses an existing list instead of stacking another on top.
            listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(listIntent);
        }
    }

    /**
     * Stores a push whose extras name a type; pushes without one have nothing to open and are
     * not listed.
     */
    private void savePushMessage(String content, String extras) {
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(extras);
            String type = json.optString("type");
            if (TextUtils.isEmpty(type)) {
                return;
            }
            PushMessages pushMessages = new PushMessages();
            pushMessages.setType(type);
            pushMessages.setMessageId(json.optString("id"));
            pushMessages.setContent(content);
            // This is the time of arrival on this device, not a time sent in the push.
            pushMessages.setCreateTime(System.currentTimeMillis());
            PushMessagesApi.add(pushMessages);
        } catch (JSONException e) {
            // Malformed extras are only logged; nothing is saved.
            e.printStackTrace();
        }
    }
}
