/*
 * Binds one rebate coupon row: course name, face value, deduction amount, validity dates and a
 * status badge, with a tap that opens the coupon detail screen. onCreateView inflates the layout,
 * tags a ViewHolder with six views and calls onUpdateView, which reads them back by index. The
 * public RebateStatus string, set from outside, picks the styling. "0" gives the yellow coupon
 * look with no badge. Any other value, null included, gives the grey invalid look and a badge
 * chosen from is_use, is_out_of_date and the gift-package flags.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Rebate;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RebateListDataHolder extends DataHolder {
    public RebateListDataHolder(Object data, int type) {
        super(data, type);
    }

    /**
     * The comparison calls equals on the constant "0", so a null value takes the non-"0" branch
     * instead of throwing.
     */
    public String RebateStatus;

    @Override
    public View onCreateView(Context context, int position, Object itemData) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_rebate_item, null);

        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        TextView tvCouponPrice = (TextView) convertView.findViewById(R.id.tvCouponPrice);
        TextView tvRebatePrice = (TextView) convertView.findViewById(R.id.tvRebatePrice);
        TextView tvRebateTime = (TextView) convertView.findViewById(R.id.tvRebateTime);
        TextView tvRebateStatus = (TextView) convertView.findViewById(R.id.tvRebateStatus);
        View ll_view = convertView.findViewById(R.id.ll_view);

        // Constructor order sets the params indexes used in onUpdateView; tvRebateStatus is
        // params[4] and ll_view is params[5].
        ViewHolder viewHolder=new ViewHolder(tvContent,tvCouponPrice,tvRebatePrice,tvRebateTime,tvRebateStatus,ll_view);
        convertView.setTag(viewHolder);

        onUpdateView(context, position, convertView,itemData);
        return convertView;
    }

    @Override
    public void onUpdateView(final Context context, int position, View itemView, Object itemData) {
        ViewHolder viewHolder=(ViewHolder)itemView.getTag();
        View[] params = viewHolder.getParams();

        TextView tvContent=(TextView)params[0];
        TextView tvCouponPrice=(TextView)params[1];
        TextView tvRebatePrice=(TextView)params[2];
        TextView tvRebateTime=(TextView)params[3];
        TextView tvRebateStatus=(TextView)params[4];
        View ll_view=params[5];

        final Rebate item = (Rebate) itemData;

        Resources resources = context.getResources();

        // The detail screen opens only for a used coupon or one not out of date; for example,
        // is_use 0 with is_out_of_date 1 does nothing. The tap passes a "CouponDetail" Action
        // carrying user_rebate_id, plus title and style extras, to GenericActivity.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.is_use == 1 || item.is_out_of_date == 0){
                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    action.type = "CouponDetail";
                    action.put("id", item.user_rebate_id);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "详情");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    context.startActivity(intent);
                }
            }
        });

        if ("0".equals(RebateStatus)) {
            tvRebateStatus.setVisibility(View.GONE);
            tvContent.setTextColor(resources.getColor(R.color.generic_text_color_for_d));
            tvCouponPrice.setTextColor(resources.getColor(R.color.generic_text_color_for_e));
            ll_view.setBackgroundResource(R.drawable.bg_coupon_yellow);
        } else {
            tvRebateStatus.setVisibility(View.VISIBLE);
            tvContent.setTextColor(resources.getColor(R.color.generic_text_color_for_a));
            tvCouponPrice.setTextColor(resources.getColor(R.color.generic_text_color_for_f));
            ll_view.setBackgroundResource(R.drawable.bg_coupon_invalid);

            if (item.is_use == 0){
                if (item.is_out_of_date == 1) {
                    tvRebateStatus.setText("已失效");
                    tvRebateStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_study_gray));
                    // Removes the listener set above for expired, unused coupons, so the row takes
                    // no taps at all.
                    itemView.setOnClickListener(null);
                }
            } else {
                // Every used coupon gets the "已使用" text. Only the background differs: red when a
                // gift package is bound but not yet obtained, grey otherwise.
                if (item.is_bind_gift_package == 0){
                    tvRebateStatus.setText("已使用");
                    tvRebateStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_study_gray));
                } else {
                    if (item.is_obtain_gift_package == 1){
                        tvRebateStatus.setText("已使用");
                        tvRebateStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_study_gray));
                    } else {
                        tvRebateStatus.setText("已使用");
                        tvRebateStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_study_red));
                    }
                }
            }
        }

        // Each of these three texts is set only when its field is non-empty, so an empty field
        // leaves whatever the view already showed. Example: courses_name "Math" shows “Math”专用.
        if (!TextUtils.isEmpty(item.courses_name)) {
            StringBuffer sb = new StringBuffer();
            sb.append("“").append(item.courses_name).append("”").append("专用");
            tvContent.setText(sb.toString());
        }

        // value "20" renders as "¥20"; rebate_value "5" below renders as "抵¥5".
        if (!TextUtils.isEmpty(item.value)) {
            StringBuffer sb = new StringBuffer();
            sb.append("¥").append(item.value);
            tvCouponPrice.setText(sb.toString());
        }

        if (!TextUtils.isEmpty(item.rebate_value)) {
            StringBuffer sb = new StringBuffer();
            sb.append("抵¥").append(item.rebate_value);
            tvRebatePrice.setText(sb.toString());
        }

        // Dates show as year.month.day in the device's default time zone and are joined as "有效期：
        // start-end".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // Times are in seconds and already long, so the ×1000 is done in long: a value such as
        // 1,500,000,000 s becomes 1,500,000,000,000 ms without passing the int limit of
        // 2,147,483,647.
        String start_time = sdf.format(new Date(item.use_start_time * 1000));
        String end_time = sdf.format(new Date(item.use_end_time * 1000));
        StringBuffer sb = new StringBuffer();
        sb.append("有效期： ").append(start_time).append("-").append(end_time);
        tvRebateTime.setText(sb.toString());

    }
}
