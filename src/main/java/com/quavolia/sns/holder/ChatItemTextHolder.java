/*
 * Text-message bubble: it adds a text view into the shared content area and fills it with the
 * message's content after the common parts are bound.
 */
package com.quavolia.sns.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolia.db.Msg;
import com.quavolia.sns.R;

/**
 * Chat bubble for a text message.
 */
public class ChatItemTextHolder extends ChatItemHolder {

    protected TextView contentView;

    public ChatItemTextHolder(Context context, ViewGroup root, boolean isLeft) {
        super(context, root, isLeft);
    }

    @Override
    public void initView() {
        super.initView();
        // Inflated without a parent and added by hand; after that, itemView.findViewById can reach
        // the text view.
        conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_text_layout, null));
        contentView = (TextView) itemView.findViewById(R.id.chat_item_text_content);
    }

    @Override
    public void bindData(Msg msg) {
        super.bindData(msg);
        contentView.setText(msg.getContent());
    }
}
