/*
 * Shows one organization course row: the name, the price after a ¥ sign, and optionally a rebate
 * price plus a deduction note drawn in a LineTextView. onCreateView inflates the layout, caches
 * four views in a ViewHolder tag and delegates to onUpdateView, which also refreshes a reused row.
 * Tapping the row opens the course detail screen for the course id.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgCourse;
import com.quavolia.model.entity.org.RebateItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.widgets.LineTextView;

public class OrgCourseItemHolder extends DataHolder {

    public OrgCourseItemHolder(Object mDataBean, int mType) {
        super(mDataBean, mType);
    }

    @Override
    public View onCreateView(final Context context, final int position, final Object data) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View convertView = mInflater.inflate(R.layout.layout_org_course_item, null);
        TextView tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
        TextView tvCoursePrice = (TextView) convertView.findViewById(R.id.tvCoursePrice);
        TextView tvPriceRebate = (TextView) convertView.findViewById(R.id.tvPriceRebate);
        LineTextView tvRebateLine = (LineTextView) convertView.findViewById(R.id.tvRebateLine);
        // The argument order here must match the views[0] to views[3] casts in onUpdateView.
        ViewHolder viewHolder = new ViewHolder(tvCourseName, tvCoursePrice, tvPriceRebate, tvRebateLine);

        convertView.setTag(viewHolder);

        onUpdateView(context, position, convertView, data);
        return convertView;
    }

    @Override
    public void onUpdateView(final Context context, final int position, View convertView, final Object data) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        View[] views = viewHolder.getParams();
        TextView tvCourseName = (TextView) views[0];
        TextView tvCoursePrice = (TextView) views[1];
        TextView tvPriceRebate = (TextView) views[2];
        LineTextView tvRebateLine = (LineTextView) views[3];

        final OrgCourse item = (OrgCourse) data;

        // Each field is set only when non-empty; otherwise the view is cleared.
        if (!TextUtils.isEmpty( item.course_name)) {
            tvCourseName.setText(item.course_name);
        } else {
            tvCourseName.setText("");
        }

        // A price of "120" gives the label ¥120. An empty or null price clears the label, so a
        // previous row's price does not linger on a rebound view.
        if (!TextUtils.isEmpty(item.price)) {
            StringBuffer sb = new StringBuffer();
            sb.append("¥").append(item.price);

            tvCoursePrice.setText(sb.toString());
        } else {
            tvCoursePrice.setText("");
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrgCourseDetailActivity.class);
                // The id is sent as a string, so the detail screen must read it as a string extra.
                intent.putExtra("id", String.valueOf(item.id));
                context.startActivity(intent);
            }
        });

        RebateItem rebateItem = item.rebate_info;
        // Both rebate views start empty; with no rebate_info they stay empty.
        tvPriceRebate.setText("");
        tvRebateLine.setText("");
        if(rebateItem != null){
            // value is shown as the rebate price, so "80" becomes ¥80.
            if (!TextUtils.isEmpty(rebateItem.value)) {
                StringBuffer sb = new StringBuffer();
                sb.append("¥").append(rebateItem.value);
                tvPriceRebate.setText(sb.toString());
            }

            // rebate_value becomes a deduction note, so "40" gives 抵¥40. The line colour is set
            // only on this path, so a row without rebate_value keeps whatever line colour the view
            // already had.
            if (!TextUtils.isEmpty(rebateItem.rebate_value)) {
                StringBuffer sb = new StringBuffer();
                sb.append("抵").append("¥").append(rebateItem.rebate_value);
                tvRebateLine.setText(sb.toString());
                tvRebateLine.setTextLineColor(Color.parseColor("#bdbdbd"));
            }
        }
    }
}
