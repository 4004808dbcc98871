/*
 * Single-choice tag grid over CompanyFiltrateItem entries, built on RadioTagAdapter with the
 * forum_tab_window_item row layout; each tag shows the item's value.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.network.entity.CompanyFiltrateItem;

/**
 * 公司筛选标签，单选
 */
public class CompanyTabAdapter extends RadioTagAdapter<CompanyFiltrateItem> {

    public CompanyTabAdapter(Context context) {
        super(context, R.layout.forum_tab_window_item);
    }

    @Override
    protected String getLabel(CompanyFiltrateItem item) {
        return item.getValue();
    }
}
