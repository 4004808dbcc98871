/*
 * Runs a chat screen for one conversation: it resolves the conversation, pages stored messages
 * from the local database into a RecyclerView, and sends text and image messages. The conversation
 * comes either from a conversation id passed in the intent or by creating one with a peer client
 * id. Each outgoing message is stored locally in a sending state and shown at once; the send
 * callback then records success or failure, updates the conversation summary and refreshes that
 * row. Incoming messages reach the list through a ChatMsgHandler that is registered only while the
 * activity is resumed. Event-bus subscribers handle system messages, leaving a group and resend
 * requests, and the send and load paths all dereference conversation, which getConversation sets
 * either at once or asynchronously.
 */
package com.quavolia.sns.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.FileUtils;
import com.quavolia.Util.SoftInputUtil;
import com.quavolia.db.Convers;
import com.quavolia.db.Msg;
import com.quavolia.model.api.LeanUserApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.ConversApi;
import com.quavolia.model.api.sns.MsgApi;
import com.quavolia.model.entity.GroupDetail;
import com.quavolia.model.entity.GroupMemberInfo;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.sns.R;
import com.quavolia.sns.adapter.MultipleItemAdapter;
import com.quavolia.sns.handler.ChatMsgHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SnsActivitty extends Activity {
    private EditText et_msg;
    /**
     * Peer client id with a "c" prefix, matching the "c" + uid ids that SnsApi.login opens; it
     * stays null when the intent has no "toId" extra.
     */
    private String toId;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ArrayList<String> list = new ArrayList<>();
    private MultipleItemAdapter itemAdapter;
    private AVIMConversation conversation;
    private ChatMsgHandler chatMsgHandler;
    /**
     * Conversation id from the intent; when it is non-empty, the conversation is looked up by this
     * id instead of being created from toId.
     */
    private String conversId;
    /**
     * Local database row for this conversation; it supplies the stored group id and the unread
     * count that setOnReadCount clears.
     */
    private Convers convers;
    /**
     * Group id, where 0 means this is not a group chat; initListener replaces it with the stored
     * group id when that is non-zero.
     */
    private int gId;
    /**
     * Set when the group detail lists the current client as an admin; it picks the header icon and
     * which event the header button posts.
     */
    private boolean isMaster;
    private ImageButton ib_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns);
        et_msg = ((EditText) findViewById(R.id.et_msg));
        ib_right = ((ImageButton) findViewById(R.id.ib_right));
        swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout));
        recyclerView = ((RecyclerView) findViewById(R.id.recyclerView));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        itemAdapter = new MultipleItemAdapter();
        itemAdapter.resetRecycledViewPoolSize(recyclerView);
        recyclerView.setAdapter(itemAdapter);
        // Example: an extra of "42" gives toId "c42".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("toId")))
            toId = "c" + getIntent().getStringExtra("toId");
        conversId = getIntent().getStringExtra("conversId");
        gId = getIntent().getIntExtra("gId", 0);
        // Makes sure a local Convers row exists for an explicit conversation id. After the add,
        // the row is read back so that convers is the stored row rather than the unsaved object.
        if (!TextUtils.isEmpty(conversId)) {
            convers = ConversApi.get(UserApi.getClientId(), conversId);
            if (convers == null) {
                convers = new Convers();
                convers.setClientId(UserApi.getClientId());
                convers.setGroupId(gId);
                convers.setConversationId(conversId);
                ConversApi.add(convers);
                convers = ConversApi.get(UserApi.getClientId(), conversId);
            }
        }

        // initListener must run after convers is loaded, because it reads the stored group id from
        // it before asking for the group detail.
        initListener();
        getConversation();
        // Registers the @Subscriber methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters any earlier handler first, so this activity never has two handlers registered at
     * once. The new handler is bound to the current conversation's id and appends each delivered
     * message, refreshes the whole list and scrolls down, so conversation must already be non-null
     * here.
     */
    private void setMsgHandler() {
        if (chatMsgHandler != null) {
            AVIMMessageManager.unregisterMessageHandler(AVIMMessage.class, chatMsgHandler);
        }
        chatMsgHandler = new ChatMsgHandler(conversation.getConversationId()) {
            @Override
            public void onAddMsg(Msg e) {
                itemAdapter.addMessage(e);
                itemAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        };
        AVIMMessageManager.registerMessageHandler(AVIMMessage.class, chatMsgHandler);
    }

    /**
     * Wires the send, back and pick-picture buttons, the group header button, the scroll when the
     * keyboard opens, and pull-to-refresh paging.
     */
    private void initListener() {
        findViewById(R.id.tv_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_send_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSelectPic();
            }
        });
        // getGroupId returns a boxed Integer, so it is null-checked before it is compared with 0.
        if (convers != null && convers.getGroupId() != null && convers.getGroupId() != 0) {
            gId = convers.getGroupId();
        }
        if (gId != 0) {
            // The group detail loads asynchronously, and the header button is set up only on
            // success. onFaile does nothing, so on failure ib_right keeps the visibility the
            // layout gives it.
            LeanUserApi.getGroupDetail(gId, new ApiListener<GroupDetail>() {
                @Override
                public void onSuccess(GroupDetail groupDetail) {
                    // Stops at the first member whose client id is the current one and whose
                    // is_admin is 1.
                    for (GroupMemberInfo info : groupDetail.getData().getGroup_member_info()) {
                        if (info.getClient_id().equals(UserApi.getClientId()) && info.getIs_admin() == 1) {
                            isMaster = true;
                            break;
                        }
                    }
                    ib_right.setVisibility(View.VISIBLE);
                    if (isMaster) {
                        ib_right.setImageResource(R.drawable.sns_group_master);
                    } else {
                        ib_right.setImageResource(R.drawable.sns_group_setting);
                    }
                    ib_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Admins get the group id on "goToGroupMaster"; other members get the
                            // conversation id on "goToGroupSetting", taken from the stored row
                            // when there is one and otherwise from the intent.
                            if (isMaster) {
                                EventBus.getDefault().post(gId, "goToGroupMaster");
                            } else {
                                if (convers != null)
                                    EventBus.getDefault().post(convers.getConversationId(), "goToGroupSetting");
                                else if (!TextUtils.isEmpty(conversId))
                                    EventBus.getDefault().post(conversId, "goToGroupSetting");
                            }
                        }
                    });

                }

                @Override
                public void onFaile() {

                }
            });
        }
        final View activityRootView = findViewById(R.id.root);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A large height difference means the soft keyboard is shown
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // Example: a root view 1920 px high with the activity root at 1100 px gives a
                // difference of 820, which is over 100, so the list jumps to the newest message.
                if (heightDiff > 100) {
                    scrollToBottom();
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // With no conversation yet there is nothing to page, so the spinner is just
                // stopped.
                if (conversation == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // The update time of the oldest shown message is the paging cursor for the next
                // older page. A cursor of 0 asks for the newest page, the same as the first load.
                if (itemAdapter != null && itemAdapter.getFirstMessage() != null) {
                    loadLocalData(itemAdapter.getFirstMessage().getUpdateTime());
                } else {
                    loadLocalData(0);
                }
            }
        });
    }

    private void goToSelectPic() {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 110 is matched in onActivityResult.
        startActivityForResult(i, 110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            if (resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Turns the picked content URI into a file path through the MediaStore DATA
                // column, and falls back to the content URI itself when that column is null.
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Uri uri = picturePath != null ? Uri.fromFile(new File(picturePath)) : selectedImage;
                Bitmap bitmap = BitmapUtils.getThumbnail(this, uri);
                if (bitmap != null) {
                    // Keeps a reference to the thumbnail so it can be recycled once the compressed
                    // copy has been saved.
                    Bitmap decoded = bitmap;
                    // The size limit passed is 500 * 1024 = 512000 bytes.
                    bitmap = BitmapUtils.loopCompress(bitmap, 500 * 1024);
                    File file = saveBitmapFile(bitmap);
                    decoded.recycle();
                    if (file != null) {
                        sendPic(file.getPath());
                    }
                }
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 70 and recycles it on success, so callers must not
     * use it afterwards. On an IOException it closes the stream if it was opened and returns null,
     * and onActivityResult then sends nothing.
     */
    private File saveBitmapFile(Bitmap bitmap) {

        // A random UUID is appended straight after "quavolia", so every picked image goes to a new
        // file and never overwrites an earlier one.
        File file = new File(FileUtils.getSDPath(this) + "/quavolia" + UUID.randomUUID() + ".jpg");//将要保存图片的路径
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
            bos.close();
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            file = null;
        }
        return file;
    }

    /**
     * Queries up to 10 messages for this client and conversation on a background thread, using
     * fromTime as the paging cursor, then applies them on the UI thread.
     */
    private void loadLocalData(final long fromTime) {
        new AsyncTask<Void, Void, List<Msg>>() {

            @Override
            protected List<Msg> doInBackground(Void... params) {
                return MsgApi.getByPage(UserApi.getClientId(), conversation.getConversationId(), fromTime, 10);
            }

            @Override
            protected void onPostExecute(List<Msg> msgs) {
                swipeRefreshLayout.setRefreshing(false);
                if (msgs != null && msgs.size() != 0) {
                    itemAdapter.addMessageList(msgs);
                    // The page is reported as inserted from position 0, which puts older messages
                    // above the ones already shown.
                    itemAdapter.notifyItemRangeInserted(0, msgs.size());
                    // Only the first page scrolls to the bottom; older pages keep the user's
                    // current scroll position.
                    if (fromTime == 0)
                        scrollToBottom();
                }
            }
        }.execute();
    }

    /**
     * With no conversation yet, a tap only retries getConversation, and the typed text stays in
     * the box for the next tap.
     */
    private void sendMsg() {
        if (conversation == null) {
            getConversation();
        } else {
            //发送消息
            final String text = et_msg.getText().toString().trim();
            if (TextUtils.isEmpty(text))
                return;
            if (!isVilidate(text)) {
                Toast.makeText(this, "非法输入", Toast.LENGTH_SHORT).show();
                return;
            }
            SoftInputUtil.hide(SnsActivitty.this);
            final AVIMTextMessage textMsg = new AVIMTextMessage();
            textMsg.setText(text);
            // The "sender" attribute carries the local user's display name along with the message.
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("sender", UserApi.getLocalUserInfo().getName());
            textMsg.setAttrs(attrs);
            // The message is stored before it is sent so that it gets a row id. Setting that id
            // lets the callback's MsgApi.update change the same row.
            final Msg msg = createMsg(text, MsgApi.type_text);
            final long id = MsgApi.add(msg);
            msg.setId(id);
            itemAdapter.addMessage(msg);
            // The new message is appended last, so the notified position is the final index.
            itemAdapter.notifyItemInserted(itemAdapter.getItemCount() - 1);
            scrollToBottom();
            et_msg.setText("");

            long time1 = System.currentTimeMillis();
            // The callback saves the final state and the server message id, updates the
            // conversation summary with the sent text, and then refreshes the row found by
            // getIndex.
            conversation.sendMessage(textMsg, new AVIMConversationCallback() {


                @Override
                public void done(AVIMException e) {
                    if (e == null) {
                        msg.setState(MsgApi.state_success);
                    } else {
                        msg.setState(MsgApi.state_faile);
                    }
                    msg.setMsgId(textMsg.getMessageId());
                    MsgApi.update(msg);
                    ChatMsgHandler.saveOrUpdateConvers(conversation.getConversationId(), toId, text, true, false, gId);
                    itemAdapter.notifyItemChanged(itemAdapter.getIndex(msg));
                    System.currentTimeMillis();

                }
            });


        }
    }

    // Rejects text containing five or more consecutive digits
    private boolean isVilidate(String text) {
        // Example: "call 12345" matches and is rejected, while "1234 5678" has no run of five
        // digits and passes. DOTALL lets the dots cross line breaks, so a run of digits on any
        // line counts.
        Pattern pattern = Pattern.compile(".*[0-9]{5}.*", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(text);
        if (matcher.matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Follows the same store-show-send flow as text, with the file path as both the content and
     * the local picture path. The callback also stores the uploaded file URL, and the summary uses
     * a fixed picture label. Any exception, for example from building the image message, is only
     * printed.
     */
    private void sendPic(final String filePath) {
        try {
            final AVIMImageMessage picture = new AVIMImageMessage(filePath);
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("sender", UserApi.getLocalUserInfo().getName());
            picture.setAttrs(attrs);
            final Msg msg = createMsg(filePath, MsgApi.type_image);
            MsgApi.add(msg);

            itemAdapter.addMessage(msg);
            itemAdapter.notifyItemInserted(itemAdapter.getItemCount() - 1);
            conversation.sendMessage(picture, new AVIMConversationCallback() {


                @Override
                public void done(AVIMException e) {
                    if (e == null) {
                        msg.setState(MsgApi.state_success);
                    } else {
                        msg.setState(MsgApi.state_faile);
                    }
                    msg.setMsgId(picture.getMessageId());
                    msg.setPicUrl(picture.getFileUrl());
                    MsgApi.update(msg);
                    ChatMsgHandler.saveOrUpdateConvers(conversation.getConversationId(), toId, "[图片]", true, false, gId);
                    itemAdapter.notifyItemChanged(itemAdapter.getIndex(msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an outgoing message owned and sent by the local client, in the sending state and
     * stamped with the current time. That timestamp is the paging cursor and is reset on resend.
     * The content is copied into localPicPath for both types.
     */
    private Msg createMsg(String text, String type) {
        Msg msg = new Msg();
        msg.setConversationId(conversation.getConversationId());
        msg.setClientId(UserApi.getClientId());
        msg.setSenderId(UserApi.getClientId());
        msg.setType(type);
        msg.setContent(text);
        msg.setLocalPicPath(text);
        msg.setState(MsgApi.state_sending);
        msg.setUpdateTime(System.currentTimeMillis());
        msg.setIsRead(false);
        // For images, inJustDecodeBounds reads only the width and height without allocating
        // pixels. If the file cannot be decoded, the stored size is -1 × -1.
        if (MsgApi.type_image.equals(type)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
            BitmapFactory.decodeFile(text, opts);
            Log.e("sns", "file://" + text);
            msg.setPicW(opts.outWidth);
            msg.setPicH(opts.outHeight);
            Log.e("sns", "selecg h:" + opts.outHeight + " w:" + opts.outWidth);
        }
        return msg;
    }

    /**
     * Has two paths. With a conversation id, SnsApi.getConversationById answers at once, but
     * returns null and starts a login when no client is open. Without one, a conversation with
     * toId is created asynchronously. If the client is not open, SnsApi only starts a login and
     * this callback is never called, so conversation stays null until a later sendMsg retries.
     */
    void getConversation() {
        if (!TextUtils.isEmpty(conversId)) {
            conversation = SnsApi.getConversationById(conversId);
            loadLocalData(0);
            setMsgHandler();
            setOnReadCount(conversId);
        } else {
            SnsApi.getConversationByClient(toId, new AVIMConversationCreatedCallback() {
                @Override
                public void done(AVIMConversation avimConversation, AVIMException e) {
                    if (e == null) {
                        conversation = avimConversation;
                        loadLocalData(0);
                        setMsgHandler();
                        // conversId is empty on this path, so setOnReadCount returns without
                        // changing anything.
                        setOnReadCount(conversId);
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    /**
     * Clears the unread count of the stored conversation and saves it. It then posts an empty
     * payload on "unReadCountChange" and the row id on "closeNoti".
     */
    private void setOnReadCount(String conversId) {
        if (!TextUtils.isEmpty(conversId)) {
            convers = ConversApi.get(UserApi.getClientId(), conversId);
            if (convers != null) {
                convers.setUnReadCount(0);
                ConversApi.update(convers);
                EventBus.getDefault().post("", "unReadCountChange");
                EventBus.getDefault().post(convers.getId(), "closeNoti");
            }
        }
    }

    private void scrollToBottom() {
        layoutManager.scrollToPositionWithOffset(itemAdapter.getItemCount() - 1, 0);
    }

    /**
     * The handler is registered only while the activity is resumed; messages that arrive while it
     * is paused do not reach this adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (chatMsgHandler != null) {
            AVIMMessageManager.registerMessageHandler(AVIMMessage.class, chatMsgHandler);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chatMsgHandler != null) {
            AVIMMessageManager.unregisterMessageHandler(AVIMMessage.class, chatMsgHandler);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only system messages for the open conversation are appended.
     */
    @Subscriber(tag = "receiveSystemMsg")
    public void receiveSystemMsg(Msg msg) {
        if (conversation != null && conversation.getConversationId().equals(msg.getConversationId())) {
            itemAdapter.addMessage(msg);
            itemAdapter.notifyItemInserted(itemAdapter.getItemCount() - 1);
        }
    }

    @Subscriber(tag = "quitGroup")
    public void quitGroup(String text) {
        finish();
    }

    /**
     * Moves a message to the bottom as sending again. A fresh update time makes it sort as the
     * newest, it is saved, re-appended and then sent again through the Msg overload.
     */
    @Subscriber(tag = "reSend")
    public void reSend(final Msg msg) {
        itemAdapter.removeMessage(msg);
        msg.setState(MsgApi.state_sending);
        msg.setUpdateTime(System.currentTimeMillis());
        MsgApi.update(msg);
        itemAdapter.addMessage(msg);
        itemAdapter.notifyItemInserted(itemAdapter.getItemCount() - 1);
        scrollToBottom();
        sendMsg(msg);
    }

    /**
     * Sends a stored message again by its type: an image is rebuilt from localPicPath and a text
     * from its content, without the digit check. Unlike the first send, the callback keeps the
     * stored message id and picture URL. An IOException while building the image marks the message
     * failed at once.
     */
    private void sendMsg(final Msg msg) {
        if (MsgApi.type_image.equals(msg.getType())) {
            try {
                final AVIMImageMessage picture = new AVIMImageMessage(msg.getLocalPicPath());
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("sender", UserApi.getLocalUserInfo().getName());
                picture.setAttrs(attrs);
                conversation.sendMessage(picture, new AVIMConversationCallback() {


                    @Override
                    public void done(AVIMException e) {

                        if (e == null) {
                            msg.setState(MsgApi.state_success);
                        } else {
                            msg.setState(MsgApi.state_faile);
                        }

                        MsgApi.update(msg);
                        ChatMsgHandler.saveOrUpdateConvers(conversation.getConversationId(), toId, "[图片]", true, false, gId);
                        itemAdapter.notifyItemChanged(itemAdapter.getIndex(msg));
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                msg.setState(MsgApi.state_faile);
                MsgApi.update(msg);
                itemAdapter.notifyItemChanged(itemAdapter.getIndex(msg));
            }
        } else {
            final AVIMTextMessage textMsg = new AVIMTextMessage();
            textMsg.setText(msg.getContent());
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("sender", UserApi.getLocalUserInfo().getName());
            textMsg.setAttrs(attrs);
            conversation.sendMessage(textMsg, new AVIMConversationCallback() {


                @Override
                public void done(AVIMException e) {
                    if (e == null) {
                        msg.setState(MsgApi.state_success);
                    } else {
                        msg.setState(MsgApi.state_faile);
                    }
                    MsgApi.update(msg);
                    ChatMsgHandler.saveOrUpdateConvers(conversation.getConversationId(), toId, msg.getContent(), true, false, gId);
                    itemAdapter.notifyItemChanged(itemAdapter.getIndex(msg));
                }
            });
        }
    }


}
