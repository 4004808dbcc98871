/*
 * Shows the result screen for one order, either paid (order_status 1) or used (order_status 2).
 * doBackgroundLoad fetches the order detail for the "order_sn" carried by the incoming Action.
 * onCreateViewCompletely casts the serializable it receives to OrderDetail, fills the inflated
 * layout from it and its Rebate, and replaces the host activity's back button with a "完成" text
 * that closes the activity. Each click handler either just finishes the activity or opens
 * GenericActivity with a new Action and then finishes the current one.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.api.AccountApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrderDetail;
import com.drabevik.quavolia.manager.entity.Rebate;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @describe 订单支付成功
 */
public class OrderOperateSuccessFragment extends BaseLoadFragment{

	//根据order_status来判断是哪个界面，1表示支付成功界面，2表示已使用界面
	@Override
	protected View onCreateViewCompletely(Serializable serializable, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_operate_success, null);

		// These views are looked up in the host activity rather than the inflated layout, so the
		// host layout must contain btnBack and tvRight.
		ImageButton btnBack = (ImageButton) getActivity().findViewById(R.id.btnBack);
		TextView tvRight = (TextView) getActivity().findViewById(R.id.tvRight);
		tvRight.setText("完成");
		tvRight.setVisibility(View.VISIBLE);	//显示右边
		btnBack.setVisibility(View.GONE);	//取消左边

		RelativeLayout rlCourse = (RelativeLayout) view.findViewById(R.id.rlCourse);
		final ImageView ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
		SimpleDraweeView ivCoursesImg = (SimpleDraweeView) view.findViewById(R.id.ivCoursesImg);
		TextView tvCourseContent = (TextView) view.findViewById(R.id.tvCourseContent);
		TextView tvPaymentStatus = (TextView) view.findViewById(R.id.tvPaymentStatus);
		TextView tvPaymentGo = (TextView) view.findViewById(R.id.tvPaymentGo);

		TextView tvOrderNumber = (TextView) view.findViewById(R.id.tvOrderNumber);
		TextView tvOrderRealityPirce = (TextView) view.findViewById(R.id.tvOrderRealityPirce);
		TextView tvFavorableScheme = (TextView) view.findViewById(R.id.tvFavorableScheme);
		TextView tvPlaceOrderTime = (TextView) view.findViewById(R.id.tvPlaceOrderTime);
		TextView tvValidity = (TextView) view.findViewById(R.id.tvValidity);
		TextView tvPhoneNum = (TextView) view.findViewById(R.id.tvPhoneNum);

		final LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);

		// The rebate must be non-null, because its fields are read below without a check.
		final OrderDetail orderDetail = (OrderDetail) serializable;

		final Rebate rebateDetail = orderDetail.rebate;

		FrescoUtil.showImg(ivCoursesImg, rebateDetail.courses_pic);
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		//1支付成功  2已使用
		if (!TextUtils.isEmpty(rebateDetail.name)) {
			tvCourseContent.setText(rebateDetail.name);
		}

		// Any status other than 1 or 2 leaves the status text, button text and icon at their
		// layout defaults.
		if (orderDetail.order_status == 1) {
			tvPaymentStatus.setText("已付款");
			tvPaymentGo.setText("去使用");
			ivStatus.setImageResource(R.drawable.ic_payment_success);

		}else if (orderDetail.order_status == 2){
			tvPaymentGo.setText("去评价");
			tvPaymentStatus.setText("已使用");
			ivStatus.setImageResource(R.drawable.ic_successful_use);
			// A used order also hides ll_view.
			ll_view.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(orderDetail.order_sn)) {
			tvOrderNumber.setText(orderDetail.order_sn);
		}

		if (!TextUtils.isEmpty(orderDetail.price)) {
			tvOrderRealityPirce.setText(orderDetail.price+"元");
		}

		if (!TextUtils.isEmpty(rebateDetail.rebate_text)) {
			tvFavorableScheme.setText(rebateDetail.rebate_text);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// The times are seconds since the epoch, and multiplying by 1000L makes the product a long
		// in milliseconds; for example, 1500000000 seconds becomes 1500000000000 ms. Each time is
		// formatted in the device's default time zone, and the two dates are joined with "-".
		String start_time = sdf.format(new Date(rebateDetail.use_start_time * 1000L));
		String end_time =sdf.format(new Date(rebateDetail.use_end_time * 1000L));
		tvValidity.setText(start_time+"-"+end_time);

		SimpleDateFormat sdfs = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
		// The order time also shows hours and minutes, with two spaces after the date.
		String time = sdfs.format(new Date(orderDetail.create_time * 1000L));
		tvPlaceOrderTime.setText(time);
		if (!TextUtils.isEmpty(orderDetail.mobile)) {
			tvPhoneNum.setText(orderDetail.mobile);
		}

		// This handler and the rlCourse handler behave the same way: a used order just closes the
		// screen, and any other status opens the coupon detail for user_rebate_id and then closes
		// this screen.
		ivStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderDetail.order_status == 2) {
					getActivity().finish();
				} else {
					Action action = new Action();
					action.type = "CouponDetail";
					action.put("id", rebateDetail.user_rebate_id);

					Intent intent = new Intent(getActivity(), GenericActivity.class);
					intent.putExtra("android.intent.extra.TITLE_NAME", "详情");

					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
					getActivity().startActivity(intent);
					getActivity().finish();
				}

			}
		});

		rlCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderDetail.order_status == 2) {
					getActivity().finish();
				} else {
					Action action = new Action();
					action.type = "CouponDetail";
					action.put("id", rebateDetail.user_rebate_id);

					Intent intent = new Intent(getActivity(), GenericActivity.class);
					intent.putExtra("android.intent.extra.TITLE_NAME", "详情");

					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			}
		});

		// Status 1 opens the coupon detail, the same as tapping the image or the course row.
		tvPaymentGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderDetail.order_status == 1) {
					Action action = new Action();
					action.type = "CouponDetail";
					action.put("id", rebateDetail.user_rebate_id);

					Intent intent = new Intent(getActivity(), GenericActivity.class);
					intent.putExtra("android.intent.extra.TITLE_NAME", "详情");

					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
					getActivity().startActivity(intent);
					getActivity().finish();
				} else  if (orderDetail.order_status == 2) {
					// The evaluation screen opens only when AccountApi.isLogin(true) returns true.
					// It gets the organization id and order id as strings, and the Action type is
					// the simple class name of OrgWriteEvaluateFragment. Any other status does
					// nothing.
					if(AccountApi.isLogin(true)) {
						Intent i = new Intent(getActivity(), GenericActivity.class);
						i.putExtra("android.intent.extra.TITLE_NAME", "评价");
						Action action1 = new Action();
						action1.put("orgId", String.valueOf(orderDetail.organization_id));
						action1.put("orderId", String.valueOf(orderDetail.id));
						action1.type = OrgWriteEvaluateFragment.class.getSimpleName();
						i.putExtra("android.intent.extra.ACTION", action1);
						i.putExtra("android.intent.extra.DEFAULT_STYLE", true);
						startActivity(i);
						getActivity().finish();
					}
				}
			}
		});
		return view;
	}

	@Override
	protected void onResultIsNull(LinearLayout ll) {

	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		// The Action must hold a String under "order_sn", or the cast fails.
		Action action = (Action) serializable;
		String order_sn =(String) action.get("order_sn");
		return NetManager.getOrderDetail(order_sn);
	}
}
