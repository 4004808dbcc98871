/*
 * Lists course tags, each row showing the tag's value and, below it, its extra text. The adapter
 * keeps the caller's ArrayList by reference. When extra is null or empty, the second line is
 * removed from the layout with GONE, so the row shrinks to just the title.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolia.model.entity.response.OrgCourseTag;
import com.drabevik.quavolia.R;

import java.util.ArrayList;

/**
 * 课程标签详情：每行是标签名和它的说明（extra），没有说明时隐藏说明行
 */
public class OrgCouponTagDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OrgCourseTag> orgCourseTags;

    public OrgCouponTagDetailAdapter(Context context, ArrayList<OrgCourseTag> orgCourseTags) {
        this.context = context;
        this.orgCourseTags = orgCourseTags;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return orgCourseTags == null ? 0 : orgCourseTags.size();
    }

    @Override
    public Object getItem(int position) {
        return orgCourseTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_org_coupon_tag_detail, parent, false);
            holder = new ViewHolder();
            holder.tvTagTitle = (TextView) convertView.findViewById(R.id.tvTagTitle);
            holder.tvTagContent = (TextView) convertView.findViewById(R.id.tvTagContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrgCourseTag tag = orgCourseTags.get(position);
        holder.tvTagTitle.setText(tag.value);
        // For example, a tag with an empty extra shows only its title; a tag with extra text shows
        // both lines.
        if (TextUtils.isEmpty(tag.extra)) {
            holder.tvTagContent.setVisibility(View.GONE);
        } else {
            // Visibility is restored here because a recycled row may have been hidden while
            // showing a tag without extra text.
            holder.tvTagContent.setVisibility(View.VISIBLE);
            holder.tvTagContent.setText(tag.extra);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTagTitle;
        TextView tvTagContent;
    }
}
