/*
 * Base for plain selection lists with one text row per item; subclasses give each item's text
 * through getLabel. setList swaps in the new data and refreshes the list in the same call. The
 * list field is never null, because it starts empty and a null argument is replaced.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择列表，每项一行文字；子类给出每项的文字
 */
public abstract class SeclectListAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> list = new ArrayList<>();

    public SeclectListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<T> list) {
        // A null list shows as empty.
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    protected abstract String getLabel(T item);

    @Override
    public int getCount() {
        // No null check is needed here, because the list field is never null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        TextView tv_name;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_select_list, group, false);
            tv_name = (TextView) view.findViewById(R.id.item_name);
            // The TextView is stored as the row's tag, so recycled rows reuse it directly.
            view.setTag(tv_name);
        } else {
            tv_name = (TextView) view.getTag();
        }
        tv_name.setText(getLabel(list.get(position)));
        return view;
    }
}
