/*
 * Base for single-choice tag lists in which each row's layout holds a RadioButton with the id
 * itemRadioButton. Subclasses supply only the label, through getLabel. The selected row is the one
 * whose position equals SelectPosition. setSelectPosition refreshes the list itself, but
 * setListItems does not, so after changing items the caller must call notifyDataSetChanged.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选标签，每项一个 RadioButton：只有 SelectPosition 所在的一项被选中。子类给出每项的文字
 */
public abstract class RadioTagAdapter<T> extends BaseAdapter {
    /**
     * Starts as an empty list so that getCount works before any items are set.
     */
    private List<T> iItems = new ArrayList<>();

    private LayoutInflater mInflater;
    private int mLayoutId;
    /**
     * -1 means no tag is selected.
     */
    private int SelectPosition = -1;

    /**
     * @param layoutId a row layout holding the RadioButton itemRadioButton
     */
    public RadioTagAdapter(Context context, int layoutId) {
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
    }

    /**
     * For example, setSelectPosition(3) checks row 3 and unchecks the rest, while -1 or any index
     * past the end checks no row.
     */
    public void setSelectPosition(int selectPosition) {
        SelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself; the caller refreshes with notifyDataSetChanged.
     */
    public void setListItems(List<T> items) {
        iItems = items;
    }

    protected abstract String getLabel(T item);

    public int getCount() {
        // The null check covers setListItems(null), which would otherwise make getCount fail.
        return (iItems == null) ? 0 : iItems.size();
    }

    public Object getItem(int position) {
        return iItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RadioButton itemRadioButton;
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
            itemRadioButton = (RadioButton) convertView.findViewById(R.id.itemRadioButton);
            convertView.setTag(itemRadioButton);
        } else {
            itemRadioButton = (RadioButton) convertView.getTag();
        }
        // Both checked and selected are set so that recycled rows drop their old state, and so
        // that either state can drive the row's styling.
        boolean selected = position == SelectPosition;
        itemRadioButton.setChecked(selected);
        itemRadioButton.setSelected(selected);
        itemRadioButton.setText(getLabel(iItems.get(position)));
        return convertView;
    }
}
