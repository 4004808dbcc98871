/*
 * Holds the signed-in instant-messaging client as static state and wraps login, logout and
 * conversation lookup. login opens a client whose id is "c" plus the user id, and the first
 * successful login registers one process-wide message handler. The conversation helpers use client
 * when it is set and otherwise only start a login, so callers get nothing back that time and must
 * try again.
 */
package com.quavolia.sns.utils;

import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.db.Msg;
import com.quavolia.sns.handler.ChatMsgHandler;

import java.util.Arrays;

public class SnsApi {

    /**
     * Stays null until a login callback succeeds; logOut sets it back to null.
     */
    public static AVIMClient client;

    /**
     * Stores every message received while logged in; registered once, at the first login.
     */
    private static ChatMsgHandler msgHandler;

    /**
     * Does nothing unless an account is logged in and the uid is non-empty. The client is opened
     * under the "mobile" tag.
     */
    public static void login(){
        if(AccountApi.isLogin()){
            String uid = UserApi.getUid();
            if(!TextUtils.isEmpty(uid)) {
                client = AVIMClient.getInstance("c"+uid,"mobile");
                client.open(new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient client, AVIMException e) {
                        if (e == null) {
                            Log.e("sns","登录成功");
                            SnsApi.client = client;
                            // This guard keeps repeated logins from registering a second global
                            // handler.
                            if (msgHandler == null) {
                                msgHandler = new ChatMsgHandler(null) {
                                    @Override
                                    public void onAddMsg(Msg msg) {
                                    }
                                };
                                AVIMMessageManager.registerMessageHandler(AVIMMessage.class, msgHandler);
                            }
                        }else{
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * When no client has been saved, it opens a client under the same id only so that it can close
     * it. Otherwise it closes the saved client and clears the field.
     */
    public static void logOut(){
        if(client == null) {
            String uid = UserApi.getUid();
            if(!TextUtils.isEmpty(uid)) {
                AVIMClient closingClient = AVIMClient.getInstance("c"+uid,"mobile");
                closingClient.open(new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient client, AVIMException e) {
                        if (e == null) {
                            client.close(null);
                        }else{
                            e.printStackTrace();
                        }
                    }
                });
            }
        }else{
            client.close(null);
            client = null;
        }
    }

    /**
     * Creates a conversation whose only listed member is clientId. When no client is open, it only
     * starts a login and never calls the callback.
     */
    public static void getConversationByClient(String clientId,AVIMConversationCreatedCallback callback){
        if(client == null){
            login();
        }else{
            client.createConversation(Arrays.asList(clientId),
                    "",null, false, true,callback);
        }
    }

    /**
     * Returns null whenever no client is open, after starting a login.
     */
    public static AVIMConversation getConversationById(String  conversId){
        if(client == null){
            login();
            return null;
        }else{
            return client.getConversation(conversId);
        }
    }

}
