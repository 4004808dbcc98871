/*
 * Draws a "more comments" row for a post and makes the whole row open ForumDetailActivity for that
 * ForumItem. The row holds no per-item views, so onUpdateView only re-attaches the click listener.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.ForumItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;

public class AttentionCommentMoreDataHolder extends DataHolder {

    public AttentionCommentMoreDataHolder(Object object, int itemType) {
        super(object, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_community_attention_comment_more_item, null);
        onUpdateView(context, position, layout, object);
        return layout;
    }

    @Override
    public void onUpdateView(final Context context, int position, View layout, Object object) {
        final ForumItem forumItem = (ForumItem) object;

        // The listener captures this bind's forumItem, so each rebind replaces it with the current
        // post.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumDetailActivity.class);
                // The post id goes in as a String under "POSTID", while the uid is passed as
                // returned by getUid(). It is read from getUserInfo(), so that must not be null
                // when the row is clicked.
                intent.putExtra("POSTID", String.valueOf(forumItem.getPost_id()));
                intent.putExtra("community", forumItem.getCommunity());
                intent.putExtra("UID", forumItem.getUserInfo().getUid());
                intent.putExtra("group", forumItem.getUserInfo().getGroup());
                context.startActivity(intent);
            }
        });
    }
}
