/*
 * Finds a chat row's name, content, time, photo, message-count and root views once, when the
 * holder is created. Code that binds chat rows can then use these public fields directly.
 */
package com.drabevik.quavolia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jauker.widget.BadgeView;
import com.drabevik.quavolia.R;

class MyChatHolder extends RecyclerView.ViewHolder {

    public TextView tv_chat_name;
    public TextView tv_chat_content;
    public TextView tv_chat_time;
    public SimpleDraweeView civ_chat_photo;
    public TextView tv_msg_num;
    /**
     * No value is given to this field here, so it stays null until some other code assigns it.
     */
    public BadgeView badgeView;
    /**
     * This is the descendant with id root, looked up inside the row layout, which is a different
     * view from itemView.
     */
    public View root;

    public MyChatHolder(View layout) {
        super(layout);
        tv_chat_name = (TextView) layout.findViewById(R.id.tv_chat_name);
        tv_chat_content = (TextView) layout.findViewById(R.id.tv_chat_content);
        tv_chat_time = (TextView) layout.findViewById(R.id.tv_chat_time);
        civ_chat_photo = (SimpleDraweeView) layout.findViewById(R.id.civ_chat_photo);
        tv_msg_num = (TextView) layout.findViewById(R.id.tv_msg_num);
        root = layout.findViewById(R.id.root);
    }
}
