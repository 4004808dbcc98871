/*
 * Binds the placeholder row for a comment list with no entries; tapping it clears the shared
 * ReplyLayout and resets its hint so a fresh reply can be typed.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.ReplyLayout;

public class ForumDetailCommentEmptyDataHolder extends DataHolder {

    ReplyLayout replyLayout;

    public ForumDetailCommentEmptyDataHolder(Object data, int type, ReplyLayout replyLayout) {
        super(data, type);
        this.replyLayout = replyLayout;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_forumdetail_comment_empty, null);
        onUpdateView(context, position, convertView, data);

        return convertView;
    }

    @Override
    public void onUpdateView(final Context context, int position, View convertView, Object data) {

        // The listener is reattached on every bind. The row ignores its data and only acts on the
        // ReplyLayout passed to the constructor.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                replyLayout.clear();
                replyLayout.setHint("");

            }
        });

    }
}
