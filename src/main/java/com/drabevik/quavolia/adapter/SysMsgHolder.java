/*
 * Caches the views of one system-message row, looked up once when the holder is created.
 * SysMsgAdapter reads its public fields during binding and tags its itemView.
 */
package com.drabevik.quavolia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drabevik.quavolia.R;

class SysMsgHolder extends RecyclerView.ViewHolder {
    public TextView tv_chat_name;
    public TextView tv_chat_content;
    public TextView tv_state;
    public TextView tv_state_tongyi;
    public SimpleDraweeView civ_chat_photo;
    public View root;
    public TextView tv_delete;

    public SysMsgHolder(View layout) {
        // super stores the layout as itemView, which the adapter tags with the bound message.
        super(layout);
        tv_chat_name = (TextView) layout.findViewById(R.id.tv_chat_name);
        tv_chat_content = (TextView) layout.findViewById(R.id.tv_chat_content);
        tv_state = (TextView) layout.findViewById(R.id.tv_state);
        tv_state_tongyi = (TextView) layout.findViewById(R.id.tv_state_tongyi);
        civ_chat_photo = (SimpleDraweeView) layout.findViewById(R.id.civ_chat_photo);
        root = layout.findViewById(R.id.root);
        tv_delete = (TextView) layout.findViewById(R.id.tv_delete);
    }
}
