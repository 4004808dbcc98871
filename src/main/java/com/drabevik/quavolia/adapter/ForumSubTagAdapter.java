/*
 * Supplies a list or grid with one radio button per sub-item title and marks at most one row as
 * selected by its index. Items can be added one at a time, cleared, or replaced with a whole list,
 * and none of these three methods refreshes the view itself. setSelectPosition stores the index
 * and redraws, so each getView call checks only the row whose position equals that index.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.network.entity.ForumTypeSubItem;

import java.util.ArrayList;
import java.util.List;

public class ForumSubTagAdapter extends BaseAdapter {
    private List<ForumTypeSubItem> iItems = new ArrayList<>();

    private LayoutInflater mInflater;
    /**
     * -1 means no row is marked, because positions passed to getView start at 0.
     */
    private int SelectPosition = -1;

    public ForumSubTagAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public int getSelectPosition() {
        return SelectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        SelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public void addItem(final ForumTypeSubItem it) {
        iItems.add(it);
    }

    public void removeItems() {
        iItems.clear();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show up here; null is
     * tolerated because getCount then reports 0 rows.
     */
    public void setListItems(List<ForumTypeSubItem> items) {
        iItems = items;
    }

    public int getCount() {
        return (iItems == null) ? 0 : iItems.size();
    }

    public Object getItem(int position) {
        return iItems.get(position);
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_coures_tab_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both checked and selected are written in each branch because a recycled view may still
        // carry the state of the row it showed before.
        if (position == getSelectPosition()) {
            holder.itemRadioButton.setChecked(true);
            holder.itemRadioButton.setSelected(true);
        } else {
            holder.itemRadioButton.setChecked(false);
            holder.itemRadioButton.setSelected(false);
        }

        holder.itemRadioButton.setText(iItems.get(position).getTitle());

        return convertView;
    }

    /**
     * Caches the radio button lookup and is stored as the row view's tag, so each view needs only
     * one findViewById.
     */
    class ViewHolder {
        RadioButton itemRadioButton;

        ViewHolder(View convertView) {
            itemRadioButton = (RadioButton) convertView
                    .findViewById(R.id.itemRadioButton);
        }
    }
}
