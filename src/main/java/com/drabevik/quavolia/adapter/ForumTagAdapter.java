package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.network.entity.ForumTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛分类标签，单选：只有 SelectPosition 所在的一项被选中
 */
public class ForumTagAdapter extends BaseAdapter {
    private List<ForumTypeItem> iItems = new ArrayList<>();

    private LayoutInflater mInflater;
    /**
     * -1 means no tag is selected.
     */
    private int SelectPosition = -1;

    public ForumTagAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getSelectPosition() {
        return SelectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        SelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself; the caller refreshes with notifyDataSetChanged.
     */
    public void setListItems(List<ForumTypeItem> lit) {
        iItems = lit;
    }

    public int getCount() {
        return (iItems == null) ? 0 : iItems.size();
    }

    public Object getItem(int position) {
        return iItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_coures_tab_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        boolean selected = position == SelectPosition;
        holder.itemRadioButton.setChecked(selected);
        holder.itemRadioButton.setSelected(selected);
        holder.itemRadioButton.setText(iItems.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        RadioButton itemRadioButton;

        ViewHolder(View convertView) {
            itemRadioButton = (RadioButton) convertView.findViewById(R.id.itemRadioButton);
        }
    }
}
