/*
 * Backs a single-choice list of course type titles, one radio button per item. The chosen row is
 * tracked by SelectPosition, not by the buttons. getView checks each row's index against it, so
 * the selection survives view recycling.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.quavolia.model.entity.CourseTypeItem;
import com.drabevik.quavolia.R;

import java.util.List;

public class ForumTabTagAdapter extends BaseAdapter {

    private List<CourseTypeItem> iItems;

    private LayoutInflater mInflater;

    /**
     * -1 means nothing is selected, since no row has that position.
     */
    private int SelectPosition = -1;

    public ForumTabTagAdapter(Context context, List<CourseTypeItem> iItems) {
        super();
        this.iItems = iItems;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getSelectPosition() {
        return SelectPosition;
    }

    /**
     * Redraws at once so the old row is unchecked and the new one checked.
     */
    public void setSelectPosition(int selectPosition) {
        SelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * Adds to the caller's list, which the adapter shares; no redraw is triggered, so call
     * notifyDataSetChanged or setSelectPosition afterwards.
     */
    public void addItem(CourseTypeItem it) {//增加选项
        iItems.add(it);
    }

    public void removeItems() {//移除选项
        iItems.clear();
    }

    public int getCount() {//选项数量
        return iItems.size();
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

    public View getView(int position, View convertView, ViewGroup parent) {//为选项赋值
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.forum_tab_window_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both the checked and selected states are set here, and reset on every other row, because
        // a recycled button keeps its old state otherwise.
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

    class ViewHolder {
        RadioButton itemRadioButton;
        ViewHolder(View convertView) {
            itemRadioButton = (RadioButton) convertView
                        .findViewById(R.id.itemRadioButton);
        }
    }

}
