/*
 * Single-choice tag grid over CourseTypeItem entries, built on RadioTagAdapter with the
 * view_coures_tab_item row layout; each tag shows the item's title.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;

import com.drabevik.quavolia.R;
import com.quavolia.model.entity.CourseTypeItem;

/**
 * 课程分类标签，单选
 */
public class CourseTabAdapter extends RadioTagAdapter<CourseTypeItem> {

    public CourseTabAdapter(Context context) {
        super(context, R.layout.view_coures_tab_item);
    }

    @Override
    protected String getLabel(CourseTypeItem item) {
        return item.getTitle();
    }
}
