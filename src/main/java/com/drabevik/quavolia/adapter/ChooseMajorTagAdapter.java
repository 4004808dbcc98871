package com.drabevik.quavolia.adapter;

import android.content.Context;

import com.quavolia.model.entity.Major;
import com.drabevik.quavolia.R;

import java.util.List;

/**
 * 选择专业的标签网格，点中的一项显示为选中
 */
public class ChooseMajorTagAdapter extends RadioTagAdapter<Major> {

    /**
     * Keeps the given list itself, so the caller refills it and notifies.
     */
    public ChooseMajorTagAdapter(Context context, List<Major> list) {
        super(context, R.layout.view_coures_tab_item);
        setListItems(list);
    }

    public void setPosition(int position) {
        setSelectPosition(position);
    }

    @Override
    protected String getLabel(Major item) {
        return item.name;
    }
}
