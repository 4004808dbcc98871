/*
 * Loads one coupon order's detail in the background, using the "order_sn" value from the Action
 * argument, then builds a view of its course, quantity, price, status, order number, validity
 * range, order time and phone. The order_status code (0 to 3) picks the status label and the text
 * and styling of the action button. Tapping the button calls action(), which opens payment, coupon
 * detail or the evaluation screen depending on the same code. The fragment registers with EventBus
 * when the view is built and unregisters in onDestroyView; a post tagged
 * CLOSE_ORDER_DETAIL_FRAGMENT finishes the host activity.
 */
package com.drabevik.quavolia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.api.AccountApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.PayOrderActivity;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Order;
import com.drabevik.quavolia.manager.entity.OrderDetail;
import com.drabevik.quavolia.manager.entity.Rebate;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 优惠券订单详情
 */
public class OrderDetailFragment extends BaseLoadFragment{

    /**
     * EventBus tag; any post with this tag reaches closeOrderDetailFragment and finishes the host
     * activity.
     */
    public static final String CLOSE_ORDER_DETAIL_FRAGMENT = "closeOrderDetailFragment";

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // The fragment's argument must be an Action holding "order_sn"; the returned detail
        // arrives as s in onCreateViewCompletely.
        String order_sn = ((Action) getSerializable()).getString("order_sn");
        return NetManager.getOrderDetail(order_sn);
    }

    @Override
    protected View onCreateViewCompletely(final Serializable s, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so each built view receives close events
        // only while it exists.
        EventBus.getDefault().register(this);


        final OrderDetail orderDetail = (OrderDetail)s;
        View root= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_detail,null);
        TextView tvOrderTitle = (TextView)root.findViewById(R.id.tvOrderTitle);//订单标题

        SimpleDraweeView ivCoursesImg = (SimpleDraweeView)root.findViewById(R.id.ivCoursesImg);//课程图片

        TextView tvCourseContent = (TextView)root.findViewById(R.id.tvCourseContent);//课程内容描述

        TextView tvBuyNum = (TextView)root.findViewById(R.id.tvBuyNum);

        TextView tvOrderPirce = (TextView)root.findViewById(R.id.tvOrderPirce);////订单内容总价格
        TextView tvPaymentStatus = (TextView)root.findViewById(R.id.tvPaymentStatus);//订单支付状态
        TextView tvPaymentGo = (TextView)root.findViewById(R.id.tvPaymentGo);

        TextView tvOrderNumber = (TextView)root.findViewById(R.id.tvOrderNumber);//订单编号
        TextView tvOrderRealityPirce = (TextView)root.findViewById(R.id.tvOrderRealityPirce);//实付金额
        TextView tvFavorableScheme = (TextView)root.findViewById(R.id.tvFavorableScheme);//优惠方案
        TextView tvPlaceOrderTime = (TextView)root.findViewById(R.id.tvPlaceOrderTime);
        TextView tvValidity = (TextView)root.findViewById(R.id.tvValidity);//有效期

        TextView tvPhoneNum = (TextView)root.findViewById(R.id.tvPhoneNum);

        // Only the blocks at the top and the validity and scheme blocks test the rebate for null;
        // the click handlers and status branches read it directly, so they assume it is present.
        final Rebate rebateDetail =   orderDetail.rebate;

        if(rebateDetail!=null){
            if(!TextUtils.isEmpty(rebateDetail.courses_name)){
                tvOrderTitle.setText( rebateDetail.courses_name);
            }
            FrescoUtil.showImg(ivCoursesImg,rebateDetail.courses_pic);
            if(!TextUtils.isEmpty(rebateDetail.name)){
                tvCourseContent.setText( rebateDetail.name);
            }
        }
        // Opens the course page, passing the rebate's courses_id as the "id" extra.
        tvOrderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrgCourseDetailActivity.class);
                intent.putExtra("id", rebateDetail.courses_id);
                getActivity().startActivity(intent);
            }
        });

        View rlCourse =  root.findViewById(R.id.rlCourse);
        rlCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens coupon detail unless the order awaits payment, or is paid but expired. For
                // example, status 1 with is_out_of_date 0 opens it, status 1 with 1 does nothing,
                // and status 2 or 3 always open it.
                if( orderDetail.order_status!=0 && !(orderDetail.order_status==1&& rebateDetail.is_out_of_date==1) ){//待付款的不能点
                    Action action = new Action();
                    action.type = "CouponDetail";
                    action.put("id", orderDetail.rebate.user_rebate_id);

                    Intent intent = new Intent(getActivity(), GenericActivity.class);
                    // GenericActivity receives the title, the default-style flag and the Action
                    // under these keys.
                    intent.putExtra("android.intent.extra.TITLE_NAME", "详情");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    getActivity().startActivity(intent);
                }
            }
        });

        // When num is empty, the layout's own text stays in place.
        if(!TextUtils.isEmpty(orderDetail.num)){
            StringBuffer sb = new StringBuffer();
            sb.append("数量：").append(orderDetail.num);
            tvBuyNum.setText( sb.toString());
        }

        // Status 0 shows "已失效" when the rebate is disabled ("1") or expired, otherwise "去付款". Any
        // status outside 0–3 leaves the layout defaults.
        if(orderDetail.order_status==0){//待付款
            tvPaymentStatus.setText("待付款");
            tvPaymentStatus.setTextColor(getResources().getColor(R.color.generic_text_color_for_c));
            if("1".equals(rebateDetail.is_disabled) || rebateDetail.is_out_of_date==1){//失效
                tvPaymentGo.setText("已失效");
                // Dropping the background and padding makes the button look like plain grey text,
                // marking it as having no action.
                tvPaymentGo.setBackgroundDrawable(null);
                tvPaymentGo.setTextColor(getResources().getColor(R.color.generic_text_color_for_c));
                tvPaymentGo.setPadding(0,0,0,0);
            }else{
                tvPaymentGo.setText("去付款");
            }
        }else if(orderDetail.order_status==1){//已付款待使用
            tvPaymentStatus.setText("已付款");
            // For paid orders only expiry is checked; is_disabled does not change the label here.
            if(rebateDetail.is_out_of_date==1){//失效
                tvPaymentGo.setText("已失效");
                tvPaymentGo.setBackgroundDrawable(null);
                tvPaymentGo.setTextColor(getResources().getColor(R.color.generic_text_color_for_c));
                tvPaymentGo.setPadding(0,0,0,0);
            }else{
                tvPaymentGo.setText("去使用");
            }


        }else if(orderDetail.order_status==2){//待评价
            tvPaymentGo.setText("去评价");
            tvPaymentStatus.setText("已使用");//待评价
        }else if(orderDetail.order_status==3){//已完成
            // action() has no branch for status 3, so this button does nothing when tapped.
            tvPaymentGo.setText("订单已完成");
            tvPaymentGo.setBackgroundDrawable(null);
            tvPaymentGo.setTextColor(getResources().getColor(R.color.generic_text_color_for_c));
            tvPaymentGo.setPadding(0,0,0,0);
            tvPaymentStatus.setText("已评价");//评价完成
        }

        // Builds text like "总价： ¥99": the label occupies indices 0–2, index 3 is the space and the
        // "¥" sits at index 4.
        StringBuffer sb  = new StringBuffer();
        sb.append("总价： ").append("¥").append(orderDetail.price);
        SpannableStringBuilder sp = new SpannableStringBuilder(sb.toString());
        // With price "99", the length is 7. The first span colours the label (0–3), and the second
        // colours "¥99" (4–7). The space is left with the default colour.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#" + "212121")),0, 3,   Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#" + "ff5a00")),4, sb.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvOrderPirce.setText(sp);

        if(!TextUtils.isEmpty(orderDetail.order_sn)){
            tvOrderNumber.setText( orderDetail.order_sn);
        }
        if(!TextUtils.isEmpty(orderDetail.price)){
            // The paid amount shows the same price field, with "元" appended.
            tvOrderRealityPirce.setText( orderDetail.price+"元");
        }

        if(rebateDetail!=null && !TextUtils.isEmpty(rebateDetail.rebate_text)){
            tvFavorableScheme.setText(rebateDetail.rebate_text);
        }

        if(rebateDetail!=null){
            SimpleDateFormat sdf =new SimpleDateFormat("yyyy.MM.dd");
            // The times are seconds. The 1000L makes the product a long, so a value such as
            // 1500000000 × 1000 does not overflow an int. Formatting uses the device's default
            // time zone.
            String start_time = sdf.format(new Date(rebateDetail.use_start_time * 1000L));
            String end_time =  sdf.format(new Date( rebateDetail.use_end_time * 1000L));

            tvValidity.setText(start_time+"-"+end_time);
        }

        SimpleDateFormat sdfs =new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        // create_time is also in seconds. The pattern puts two spaces between the date and the
        // time.
        String time = sdfs.format(new Date( orderDetail.create_time * 1000L));
        tvPlaceOrderTime.setText(time);

        if(!TextUtils.isEmpty(orderDetail.mobile)){
            tvPhoneNum.setText(orderDetail.mobile);
        }

        tvPaymentGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(getActivity(),orderDetail);
            }
        });
        return root;
    }

    /**
     * No empty view is added when the detail is null.
     */
    @Override
    protected void onResultIsNull(LinearLayout ll_container) {

    }


    /**
     * @param context
     *   0  待付款  1已付款 待使用  2待评价 3 已完成(已评价)
     */

    private void action(final  Context context, final  OrderDetail orderDetail){
        // Dispatches on the same status codes as the labels. Status 3 and any other value fall
        // through, so nothing happens.
        int status =orderDetail.order_status;
        if(status==0){
            // Only expiry blocks payment here; a disabled but unexpired rebate still opens
            // PayOrderActivity.
            if(orderDetail.rebate.is_out_of_date==1) return;//已失效的
            Intent intent = new Intent(context, PayOrderActivity.class);
            // Copies the rebate, price and quantity into a new Order. The numeric id becomes a
            // string for it.
            Order order = new Order();
            order.rebate = orderDetail.rebate;
            order.price  = orderDetail.price;
            order.num = orderDetail.num;
            order.id = String.valueOf(orderDetail.id);
            intent.putExtra("Order", order);
            intent.putExtra("_from", "OrderDetailFragment");
            context.startActivity(intent);
        }
        else if(status == 1){
            if(orderDetail.rebate.is_out_of_date==1) return;//已失效的
            // Posts under the tag closeCouponDetailFragment before opening a new coupon detail, so
            // a subscriber already showing one can close first.
            EventBus.getDefault().post("","closeCouponDetailFragment");

            Action action = new Action();
            action.type = "CouponDetail";
            action.put("id",orderDetail.rebate.user_rebate_id);

            Intent intent = new Intent(context, GenericActivity.class);
            intent.putExtra("android.intent.extra.TITLE_NAME", "详情");
            intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
            intent.putExtra("android.intent.extra.ACTION", action);
            context.startActivity(intent);
        }
        else if (status ==2){
            // Returns without navigating when AccountApi reports no login.
            if (!AccountApi.isLogin(true)) { return;}

            Intent intent = new Intent(getActivity(), GenericActivity.class);
            intent.putExtra("android.intent.extra.TITLE_NAME","评价");
            Action action = new Action();
            // Both ids are passed as strings. The Action type is the simple class name of
            // OrgWriteEvaluateFragment.
            action.put("orgId",String.valueOf( orderDetail.organization_id));
            action.put("orderId", String.valueOf(orderDetail.id));
            action.type = OrgWriteEvaluateFragment.class.getSimpleName();
            intent.putExtra("android.intent.extra.ACTION", action);
            intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
            // Starts through the fragment itself rather than the context argument used by the
            // other branches.
            this.startActivity(intent);
        }

    }
    @Subscriber(tag = CLOSE_ORDER_DETAIL_FRAGMENT)
    public void closeOrderDetailFragment(String msg ){
        // The message is ignored; only the tag matters.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the view is gone; the next onCreateViewCompletely registers
        // again.
        EventBus.getDefault().unregister(this);
    }
}
