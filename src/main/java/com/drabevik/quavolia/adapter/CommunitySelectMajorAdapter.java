/*
 * Backs a grid of majors in which each cell is a single TextView showing the major's name. The
 * adapter keeps a reference to the caller's list rather than a copy. Which cell is highlighted
 * depends on the index and flag stored by setPosition. setPosition does not refresh the grid, so
 * the caller must call notifyDataSetChanged afterwards for the colours to change.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolia.model.entity.Major;
import com.drabevik.quavolia.R;

import java.util.List;

/**
 * 社区分类筛选里的专业网格。选中的专业为橙色，其余为灰色
 */
public class CommunitySelectMajorAdapter extends BaseAdapter {
    private Context mContext;
    private List<Major> majors;
    /**
     * Index of the highlighted major; it has an effect only while isSelect is true.
     */
    private int position;
    /**
     * false means no major is highlighted ("全部" is chosen instead).
     */
    private boolean isSelect;

    public CommunitySelectMajorAdapter(Context context, List<Major> majors) {
        this.mContext = context;
        this.majors = majors;
    }

    /**
     * Stores the choice without calling notifyDataSetChanged, so cells already on screen keep
     * their old colour until the caller refreshes.
     */
    public void setPosition(int position, boolean isSelect) {
        this.position = position;
        this.isSelect = isSelect;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so getView is never asked for a position in that case.
        return majors == null ? 0 : majors.size();
    }

    @Override
    public Object getItem(int position) {
        return majors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvMajor;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community_select_major, parent, false);
            tvMajor = (TextView) convertView.findViewById(R.id.tvMajor);
            // The TextView itself is the tag, so a recycled cell skips the findViewById lookup.
            convertView.setTag(tvMajor);
        } else {
            tvMajor = (TextView) convertView.getTag();
        }
        tvMajor.setText(majors.get(position).name);
        // For example, setPosition(2, true) makes cell 2 orange and every other cell grey, while
        // setPosition(2, false) makes every cell grey.
        if (isSelect && position == this.position) {
            tvMajor.setTextColor(Color.parseColor("#ff5a00"));
        } else {
            tvMajor.setTextColor(Color.parseColor("#808080"));
        }
        return convertView;
    }
}
