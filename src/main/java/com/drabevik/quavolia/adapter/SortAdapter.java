/*
 * Lists cities grouped by their sort letter, using SortModel items. setList stores the list and
 * the name of the current city, then refreshes. For each row, getView asks getFirstPos whether the
 * row starts its letter group; only that row shows the letter header. The city whose name equals
 * curCity is drawn in orange. getFirstPos can also locate a letter's first row for a caller, for
 * example to jump to that section.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.quavolia.sort.SortModel;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按拼音首字母排序的城市列表。每组第一行上方显示该组的字母，当前城市高亮
 */
public class SortAdapter extends BaseAdapter {
    private Context mContext;
    private List<SortModel> list = new ArrayList<SortModel>();
    private String curCity;

    public SortAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list must already be sorted by its letters, so each letter's rows are together.
     */
    public void setList(List<SortModel> list, String curCity) {
        // A null list becomes an empty one, so getCount and getFirstPos never meet null.
        this.list = list == null ? new ArrayList<SortModel>() : list;
        this.curCity = curCity;
        notifyDataSetChanged();
    }

    /**
     * Data index of the first row under the given letter, or -1 when no row has it.
     */
    public int getFirstPos(String letter) {
        // This is a linear scan from the top, and getView calls it for every row bound. The match
        // ignores case, so a lowercase "a" finds the group stored as "A".
        for (int i = 0; i < list.size(); i++) {
            String sortLetters = list.get(i).getSortLetters();
            if (sortLetters != null && sortLetters.equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Out-of-range positions (such as the list header's -1) give null.
     */
    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_city_sort, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
            holder.tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        String letter = model.getSortLetters();
        // The letter is shown only above the first row of its group.
        if (getFirstPos(letter) == position) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(letter);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvCityName.setText(model.getName());
        // A null curCity or a null city name matches no row, so every row stays dark.
        if (model.getName() != null && model.getName().equals(curCity)) {
            holder.tvCityName.setTextColor(Color.parseColor("#ff5a00"));
        } else {
            holder.tvCityName.setTextColor(Color.parseColor("#212121"));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvLetter;
        TextView tvCityName;
    }
}
