/*
 * Job list for the selection screen, built on SeclectListAdapter; each row shows the Software
 * item's value.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;

import com.quavolia.model.entity.Software;

/**
 * 期望职位列表
 */
public class SeclectJobAdapter extends SeclectListAdapter<Software> {

    public SeclectJobAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getLabel(Software item) {
        return item.getValue();
    }
}
