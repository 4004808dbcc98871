/*
 * School list for the selection screen, built on SeclectListAdapter; each row shows the school
 * name.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;

import com.quavolia.model.entity.School;

/**
 * 选择学校列表
 */
public class SeclectSchoolAdapter extends SeclectListAdapter<School> {

    public SeclectSchoolAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getLabel(School item) {
        return item.getSchool_name();
    }
}
