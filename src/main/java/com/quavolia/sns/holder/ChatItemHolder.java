/*
 * Binds one chat message to the shared parts of a bubble row: the time, the sender's name and
 * avatar, and, on the user's own side, a sending spinner or a resend mark. The constructor picks
 * the left or right layout and then calls initView, which subclasses extend to add their own
 * content into the content layout. bindData stores the message in a field, so the click listeners
 * and the asynchronous user lookup can check which message the row shows now. Taps are not handled
 * here; they become event-bus posts.
 */
package com.quavolia.sns.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.db.Msg;
import com.quavolia.db.SnsUser;
import com.quavolia.model.api.LeanUserApi;
import com.quavolia.model.api.sns.MsgApi;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.sns.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.EventBus;

/**
 * 聊天气泡的公共部分：时间、头像、昵称和发送状态。左边是对方的消息，右边是自己的；
 * 子类把内容加进conventLayout。点击头像发出"showUser"（发送者clientId），
 * 点击发送失败的标记发出"reSend"（这条消息）
 */
public class ChatItemHolder extends CommonViewHolder<Msg> {

    protected boolean isLeft;
    protected Msg msg;
    protected TextView timeView;
    protected SimpleDraweeView avatarView;
    protected TextView nameView;
    protected LinearLayout conventLayout;
    protected ProgressBar progressBar;
    protected TextView errorView;

    public ChatItemHolder(Context context, ViewGroup root, boolean isLeft) {
        super(context, root, isLeft ? R.layout.chat_item_left_layout : R.layout.chat_item_right_layout);
        this.isLeft = isLeft;
        // initView runs from this constructor, before a subclass's field initializers. Any
        // subclass field declared with an initializer is assigned after this call and overwrites
        // what initView set.
        initView();
    }

    public void initView() {
        timeView = (TextView) itemView.findViewById(R.id.chat_item_time);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.chat_item_avatar);
        nameView = (TextView) itemView.findViewById(R.id.chat_item_name);
        conventLayout = (LinearLayout) itemView.findViewById(R.id.chat_item_content);
        progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progressbar);
        errorView = (TextView) itemView.findViewById(R.id.chat_item_error);
        errorView.setText("重发");

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msg is null until the first bindData, so a tap before binding posts nothing.
                if (msg != null) {
                    EventBus.getDefault().post(msg.getSenderId(), "showUser");
                }
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msg != null) {
                    EventBus.getDefault().post(msg, "reSend");
                }
            }
        });
    }

    @Override
    public void bindData(Msg msg) {
        // The listeners and the lookup callback read this field, so they see the message bound
        // now, not one bound earlier to this row.
        this.msg = msg;
        // Shows month, day and 24-hour time in the device's default time zone, with no year;
        // getUpdateTime is read as epoch milliseconds.
        timeView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(msg.getUpdateTime())));
        // Cleared before the lookup, so a reused row does not show the previous sender's name
        // while the new one loads.
        nameView.setText("");
        final String senderId = msg.getSenderId();
        // The sender's name and avatar load from the local cache or the server; a reused row
        // ignores an answer for an earlier message.
        LeanUserApi.getLeanUser(senderId, new ApiListener<SnsUser>() {
            @Override
            public void onSuccess(SnsUser snsUser) {
                if (snsUser != null && ChatItemHolder.this.msg != null
                        && senderId.equals(ChatItemHolder.this.msg.getSenderId())) {
                    nameView.setText(snsUser.getNickname());
                    FrescoUtil.showImg(avatarView, snsUser.getAvatar());
                }
            }

            @Override
            public void onFaile() {
            }
        });
        // Only the user's own messages show their sending state.
        progressBar.setVisibility(!isLeft && msg.getState() == MsgApi.state_sending ? View.VISIBLE : View.GONE);
        // In any other state, both the spinner and the resend mark are hidden.
        errorView.setVisibility(!isLeft && msg.getState() == MsgApi.state_faile ? View.VISIBLE : View.GONE);
    }

    /**
     * The time line shows only above the first message of a stretch (see MultipleItemAdapter).
     */
    public void showTimeView(boolean isShow) {
        timeView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
