/*
 * Holds the views of one group-member row for a RecyclerView adapter in this package. Each field
 * is looked up once, when the holder is created, and reused every time the row is bound.
 */
package com.drabevik.quavolia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.SwipeLayout;

/**
 * Views of one view_group_member row. swipeLayout slides the row open to show tv_delete.
 */
class GroupMemberHolder extends RecyclerView.ViewHolder {

    public SwipeLayout swipeLayout;
    public TextView tv_member_name;
    public SimpleDraweeView civ_member_photo;
    public TextView tv_delete;

    public GroupMemberHolder(View layout) {
        super(layout);
        // The cast assumes the layout's swipeLayout id is a SwipeLayout.
        swipeLayout = (SwipeLayout) layout.findViewById(R.id.swipeLayout);
        tv_member_name = (TextView) layout.findViewById(R.id.tv_member_name);
        civ_member_photo = (SimpleDraweeView) layout.findViewById(R.id.civ_member_photo);
        tv_delete = (TextView) layout.findViewById(R.id.tv_delete);
    }
}
