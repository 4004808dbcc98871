/*
 * Province list for the selection screen, built on SeclectListAdapter; each row shows the province
 * name.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;

import com.quavolia.model.entity.Province;

/**
 * 选择地区（省份）列表
 */
public class SeclectProvinceAdapter extends SeclectListAdapter<Province> {

    public SeclectProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getLabel(Province item) {
        return item.getProvince_name();
    }
}
