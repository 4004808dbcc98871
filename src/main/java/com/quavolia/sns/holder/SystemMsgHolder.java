/*
 * Shows a system chat message as plain text: the constructor inflates the system-message layout
 * and finds its text view, and bindData writes the message content into it.
 */
package com.quavolia.sns.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolia.db.Msg;
import com.quavolia.sns.R;

public class SystemMsgHolder extends CommonViewHolder<Msg> {

    protected TextView tv_msg;

    public SystemMsgHolder(Context context, ViewGroup root) {
        super(context, root, R.layout.chat_item_system_msg);
        initView();
    }

    private void initView() {
        tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
    }

    @Override
    public void bindData(Msg msg) {
        tv_msg.setText(msg.getContent());
    }
}
