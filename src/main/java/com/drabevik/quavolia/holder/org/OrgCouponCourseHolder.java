/*
 * Binds a course card (cover, name, price and an optional rebate block) and opens the course
 * detail screen on tap. onCreateView tags the row with six views in a fixed order and then calls
 * onUpdateView, which casts them back by index, so the two must stay aligned. Each branch either
 * sets or clears the text or visibility, so a recycled card shows only the current item's data. A
 * click sends the course id under the "id" extra to OrgCourseDetailActivity.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.quavolia.model.entity.org.RebateItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;

public class OrgCouponCourseHolder extends DataHolder {

    public OrgCouponCourseHolder(Object data, int itemType) {
        // itemType goes to DataHolder's two-argument constructor.
        super(data, itemType);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.layout_org_coupon_course, null);
        SimpleDraweeView iv_courses_img = (SimpleDraweeView) item.findViewById(R.id.iv_courses_img);
        TextView tv_course_name = (TextView) item.findViewById(R.id.tv_course_name);
        TextView tv_course_price = (TextView) item.findViewById(R.id.tv_course_price);
        TextView tv_coupon_price = (TextView) item.findViewById(R.id.tv_coupon_price);
        TextView tvRebatePrice = (TextView) item.findViewById(R.id.tvRebatePrice);
        View llView = item.findViewById(R.id.ll_view);

        // Index order: image 0, name 1, price 2, coupon value 3, rebate 4, rebate block 5.
        ViewHolder viewHolder = new ViewHolder(iv_courses_img, tv_course_name, tv_course_price, tv_coupon_price, tvRebatePrice, llView);
        item.setTag(viewHolder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        SimpleDraweeView iv_courses_img = (SimpleDraweeView) views[0];
        TextView tv_course_name = (TextView) views[1];
        TextView tv_course_price = (TextView) views[2];
        TextView tv_coupon_price = (TextView) views[3];
        TextView tvRebatePrice = (TextView) views[4];
        final View llView = views[5];

        // The data must be an OrgHotCourseItem, or this cast throws ClassCastException.
        final OrgHotCourseItem item = (OrgHotCourseItem) data;

        FrescoUtil.showImg(iv_courses_img, item.getCover_pic());
        // An empty name hides its view rather than leaving a blank line.
        if (!TextUtils.isEmpty(item.getCourse_name())) {
            tv_course_name.setText(item.getCourse_name());
            tv_course_name.setVisibility(View.VISIBLE);
        } else {
            tv_course_name.setVisibility(View.GONE);
        }

        // Any price above 0 is shown after "¥". A price of 0 or below shows the fixed "暂无报价" text
        // instead.
        if (item.getPrice() > 0) {
            tv_course_price.setText("¥" + item.getPrice());
        } else {
            tv_course_price.setText("暂无报价");
        }

        RebateItem rebateItem = item.rebate_info;
        // The rebate block is shown only when rebate_info exists. An empty value or rebate_value
        // clears that text, so a rebound view shows no old numbers.
        if (rebateItem != null) {
            llView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(rebateItem.value)) {
                StringBuffer sb = new StringBuffer();
                // For example, a value of "50" is shown as "¥50".
                sb.append("¥").append(rebateItem.value);
                tv_coupon_price.setText(sb.toString());
            } else {
                tv_coupon_price.setText("");
            }

            if (!TextUtils.isEmpty(rebateItem.rebate_value)) {
                StringBuffer sb = new StringBuffer();
                // For example, a rebate_value of "20" is shown as "抵¥20".
                sb.append("抵¥").append(rebateItem.rebate_value);
                tvRebatePrice.setText(sb.toString());
            } else {
                tvRebatePrice.setText("");
            }
        } else {
            llView.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrgCourseDetailActivity.class);
                // The receiving activity reads the course id from the "id" extra.
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });
    }
}
