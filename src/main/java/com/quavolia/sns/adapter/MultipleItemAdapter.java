/*
 * Holds the chat's messages in one list, oldest at index 0, and picks a bubble layout for each
 * message from its type and sender. getItemViewType decides left, right or centered,
 * onCreateViewHolder builds the holder for that type, and onBindViewHolder fills it. For chat
 * bubbles, onBindViewHolder also toggles the time line based on the gap to the previous message.
 * The two add methods change the list without notifying the RecyclerView, while removeMessage
 * sends its own notification.
 */
package com.quavolia.sns.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavolia.db.Msg;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.MsgApi;
import com.quavolia.sns.holder.ChatItemHolder;
import com.quavolia.sns.holder.ChatItemImageHolder;
import com.quavolia.sns.holder.ChatItemTextHolder;
import com.quavolia.sns.holder.CommonViewHolder;
import com.quavolia.sns.holder.SystemMsgHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页的消息列表，按时间从旧到新。对方的消息在左边，自己的在右边，系统消息居中；
 * 与上一条相隔超过三分钟的消息上方显示时间
 */
public class MultipleItemAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Left bubbles are other users' messages and right bubbles are the current user's. These
     * values also key the pool sizes in resetRecycledViewPoolSize.
     */
    private static final int ITEM_LEFT_TEXT = 0;
    private static final int ITEM_LEFT_IMAGE = 1;
    private static final int ITEM_RIGHT_TEXT = 2;
    private static final int ITEM_RIGHT_IMAGE = 3;
    private static final int ITEM_SYSTEM = 4;

    /**
     * Gap between two messages above which the later one shows its time, in milliseconds.
     */
    private static final long TIME_INTERVAL = 3 * 60 * 1000;

    /**
     * Positions in the RecyclerView are indexes into this list.
     */
    private List<Msg> messageList = new ArrayList<Msg>();

    /**
     * Appends a message at the bottom (newest).
     */
    public void addMessage(Msg msg) {
        // No notify call is made here, so the caller must tell the RecyclerView about the new last
        // item.
        messageList.add(msg);
    }

    /**
     * Puts an older page above the messages shown.
     */
    public void addMessageList(List<Msg> messages) {
        // The page is inserted in the order given, so it must run oldest first. Every existing
        // message moves down by messages.size(), and no notify call is made here.
        messageList.addAll(0, messages);
    }

    public void removeMessage(Msg msg) {
        // Matches by object first, then by id, so a copy reloaded from the database is still
        // found.
        int index = getIndex(msg);
        if (index >= 0) {
            messageList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * The oldest message shown, or null when the list is empty.
     */
    public Msg getFirstMessage() {
        return messageList.isEmpty() ? null : messageList.get(0);
    }

    /**
     * Position of msg: the same object, else the stored row with the same id; -1 if absent.
     */
    public int getIndex(Msg msg) {
        // Example: a Msg with id 42 that was rebuilt from the database is a different object, so
        // indexOf can fail while the loop below still matches on id 42.
        int index = messageList.indexOf(msg);
        // A message with a null id (not yet stored) skips the id search and yields -1.
        if (index < 0 && msg != null && msg.getId() != null) {
            for (int i = 0; i < messageList.size(); i++) {
                if (msg.getId().equals(messageList.get(i).getId())) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * Lets the RecyclerView keep more bubbles of each kind for reuse than its default of five.
     */
    public void resetRecycledViewPoolSize(RecyclerView recyclerView) {
        // Text bubbles get 25 spare views each; image and system items get 10.
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        pool.setMaxRecycledViews(ITEM_LEFT_TEXT, 25);
        pool.setMaxRecycledViews(ITEM_LEFT_IMAGE, 10);
        pool.setMaxRecycledViews(ITEM_RIGHT_TEXT, 25);
        pool.setMaxRecycledViews(ITEM_RIGHT_IMAGE, 10);
        pool.setMaxRecycledViews(ITEM_SYSTEM, 10);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the four bubble types, including ITEM_SYSTEM, gets a
        // SystemMsgHolder.
        switch (viewType) {
            case ITEM_LEFT_TEXT:
                return new ChatItemTextHolder(parent.getContext(), parent, true);
            case ITEM_LEFT_IMAGE:
                return new ChatItemImageHolder(parent.getContext(), parent, true);
            case ITEM_RIGHT_TEXT:
                return new ChatItemTextHolder(parent.getContext(), parent, false);
            case ITEM_RIGHT_IMAGE:
                return new ChatItemImageHolder(parent.getContext(), parent, false);
            default:
                return new SystemMsgHolder(parent.getContext(), parent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Only ChatItemHolder instances get a time line; other holders are just bound.
        holder.bindData(messageList.get(position));
        if (holder instanceof ChatItemHolder) {
            ((ChatItemHolder) holder).showTimeView(isShowTime(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Msg msg = messageList.get(position);
        // Checked before the sender, so a system message is centered whoever sent it.
        if (MsgApi.type_system.equals(msg.getType())) {
            return ITEM_SYSTEM;
        }
        // getClientId() is the receiver of equals, so it must not be null while messages are laid
        // out.
        boolean isMine = UserApi.getClientId().equals(msg.getSenderId());
        if (MsgApi.type_image.equals(msg.getType())) {
            return isMine ? ITEM_RIGHT_IMAGE : ITEM_LEFT_IMAGE;
        }
        return isMine ? ITEM_RIGHT_TEXT : ITEM_LEFT_TEXT;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    private boolean isShowTime(int position) {
        // The oldest message shown always carries its time.
        if (position == 0) {
            return true;
        }
        long last = messageList.get(position - 1).getUpdateTime();
        // The gap must be strictly greater than 180000 ms. Example: the previous message at 0 and
        // this one at 180000 gives a gap of 180000, so no time is shown; at 180001 the time
        // appears. A negative gap also hides it.
        return messageList.get(position).getUpdateTime() - last > TIME_INTERVAL;
    }
}
