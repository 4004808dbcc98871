/*
 * Single-choice tag grid over ForumTypeItem entries, built on RadioTagAdapter with the
 * view_coures_tab_item row layout; each tag shows the item's title.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.network.entity.ForumTypeItem;

/**
 * 论坛分类标签，单选
 */
public class ForumTagAdapter extends RadioTagAdapter<ForumTypeItem> {

    public ForumTagAdapter(Context context) {
        super(context, R.layout.view_coures_tab_item);
    }

    @Override
    protected String getLabel(ForumTypeItem item) {
        return item.getTitle();
    }
}
