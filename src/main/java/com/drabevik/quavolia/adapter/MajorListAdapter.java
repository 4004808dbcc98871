/*
 * Lists major classifications, one row per item showing its value. The checked state lives on each
 * item's isCheck field, not in the adapter. To change the choice, the caller flips isCheck on the
 * items and then calls notifyDataSetChanged. A checked row shows orange text and a tick; every
 * other row shows dark text and no tick.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.MainClassification;

import java.util.ArrayList;

/**
 * 专业选择列表，isCheck 的一项显示为橙色并带勾
 */
public class MajorListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MainClassification> list;

    public MajorListAdapter(Context context, ArrayList<MainClassification> list) {
        this.context = context;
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
        ViewHolder holder;
        // The holder stored in the tag lets recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_major_list, parent, false);
            holder = new ViewHolder();
            holder.tvMajorName = (TextView) convertView.findViewById(R.id.tvMajorName);
            holder.ivMajorCheck = (ImageView) convertView.findViewById(R.id.ivMajorCheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainClassification item = list.get(position);
        holder.tvMajorName.setText(item.value);
        // Both branches set the colour and the tick visibility. Otherwise a recycled row that was
        // checked would keep its orange text and tick.
        if (item.isCheck) {
            holder.tvMajorName.setTextColor(Color.parseColor("#ff5a00"));
            holder.ivMajorCheck.setVisibility(View.VISIBLE);
        } else {
            holder.tvMajorName.setTextColor(Color.parseColor("#212121"));
            holder.ivMajorCheck.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvMajorName;
        ImageView ivMajorCheck;
    }
}
