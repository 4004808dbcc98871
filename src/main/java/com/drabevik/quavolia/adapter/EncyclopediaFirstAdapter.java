/*
 * Lists first-level encyclopedia categories, one row per entry showing its name field. The adapter
 * keeps the caller's ArrayList by reference, so any change to that list shows only after
 * notifyDataSetChanged.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.Encyclopedia;

import java.util.ArrayList;

/**
 * 百科一级分类列表，每行显示分类名
 */
public class EncyclopediaFirstAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Encyclopedia> list;

    public EncyclopediaFirstAdapter(Context context, ArrayList<Encyclopedia> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_encyclopedia_first, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            // The row's only TextView is kept as its tag, so a recycled row reuses it directly.
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        tvName.setText(list.get(position).name);
        return convertView;
    }
}
