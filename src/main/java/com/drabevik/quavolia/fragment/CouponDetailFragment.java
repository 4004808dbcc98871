/*
 * Shows one coupon's details, loaded by coupon id in doBackgroundLoad and then rendered in
 * onCreateViewCompletely, which colours and labels the status and gift buttons from the coupon's
 * expired, used and gift-obtained flags. initListener wires the buttons. Tapping the status button
 * shows a code popup, and closing it clears isFirst and calls refresh. The other buttons open the
 * gift bag, usage-instruction and order-detail screens. The fragment is registered on EventBus
 * while its view exists, so tagged events can mark the gift as claimed or close the host activity.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.entity.CouponDetail;
import com.quavolia.model.entity.GiftBag;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.org.GiftBagActivity;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.CouponDetailInstruction;
import com.drabevik.quavolia.widgets.PhotoCodeShowWindos;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 优惠券详情界面，优惠券详情等
 */
public class CouponDetailFragment extends BaseLoadFragment {

	/**
	 * Status button; it gets a click listener only while the coupon is neither expired nor used.
	 */
	private TextView tvCouponStatus;
	private TextView tvCouponApply;
	private PhotoCodeShowWindos popwindows;
	private CouponDetail couponDetail;

    private View rlInstruction;//使用说明条目
    private View rlCourse;//直接上课

	/**
	 * Stays true until the code popup is dismissed, so the success screen opens only for a view
	 * built after the user has shown the code.
	 */
	boolean isFirst = true;

    /**
     * Same text as the tag on closeCouponDetailFragment, so posting this string closes the screen.
     */
    public static final String CLOSE_COPON_DETAIL_FRAGMENT="closeCouponDetailFragment";

	@Override
	protected void onResultIsNull (LinearLayout parent)
	{
	}

	/**
	 * The loaded result must be a CouponDetail, and it is stored before initListener runs, because
	 * the listeners read its flags.
	 */
	@Override protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View     view          = inflater.inflate(R.layout.activity_discount_coupon_detail, null);
		// Paired with the unregister in onDestroyView.
		EventBus.getDefault().register(this);
		couponDetail = (CouponDetail) result;
		SimpleDraweeView org_logo = (SimpleDraweeView) view.findViewById(R.id.org_logo);
		TextView tvCouponPrice = (TextView) view.findViewById(R.id.tv_coupon_price);
		tvCouponStatus = (TextView) view.findViewById(R.id.tv_coupon_status);
		tvCouponApply = (TextView) view.findViewById(R.id.tv_coupon_apply);
		TextView tvCouponTime = (TextView) view.findViewById(R.id.tv_coupon_time);
		popwindows = new PhotoCodeShowWindos(getActivity());

        rlInstruction=view.findViewById(R.id.rlInstruction);
        rlCourse=view.findViewById(R.id.rlCourse);

        initListener();

		if (!TextUtils.isEmpty(couponDetail.name)) {
			tvCouponPrice.setText(couponDetail.name);
		} else {
			tvCouponPrice.setVisibility(View.GONE);
		}

        // The API times are in seconds and Date expects milliseconds, so each is multiplied by
        // 1000L in long arithmetic; for example 86400 becomes 86,400,000 ms, one day.
        SimpleDateFormat sdf        = new SimpleDateFormat("yyyy.MM.dd");
        String           start_time = sdf.format(new Date(couponDetail.use_start_time   * 1000L));
        String           end_time   = sdf.format(new Date(couponDetail.use_end_time     * 1000L));
        tvCouponTime.setText("有效期：" + start_time + "-" + end_time);;
        CouponDetail.GiftPackageInfo giftInfo = couponDetail.gift_package_info;
        FrescoUtil.showImg(org_logo, couponDetail.courses_pic);
        Drawable red_bg = getResources().getDrawable(R.drawable.coupon_bg);
        Drawable gray_bg = getResources().getDrawable(R.drawable.coupon_no_bg);
        // Expired takes priority over used, so an expired coupon shows both buttons gray even if
        // it was used.
        if(couponDetail.is_out_of_date ==1){//已过期
            tvCouponStatus.setText("已过期");
            tvCouponStatus.setBackgroundDrawable(gray_bg);
            tvCouponApply.setBackgroundDrawable(gray_bg);
            tvCouponApply.setText("领取礼包");
        }
        else if (couponDetail.is_use ==1) {//已使用
            tvCouponStatus.setText("已使用");
            tvCouponStatus.setBackgroundDrawable(gray_bg);
            if(couponDetail.is_obtain_gift_package ==1){
                tvCouponApply.setBackgroundDrawable(gray_bg);
                tvCouponApply.setText("已领取");
            }else{
                tvCouponApply.setBackgroundDrawable(red_bg);
                tvCouponApply.setText("领取礼包");
            }
        }else{//未过期 未使用
            tvCouponStatus.setText("点击使用");
            tvCouponStatus.setBackgroundDrawable(red_bg);
            tvCouponApply.setBackgroundDrawable(gray_bg);
            tvCouponApply.setText("领取礼包");
        }
        // Without gift package info the whole gift row is hidden.
        if (giftInfo == null) {
            view.findViewById(R.id.rlGiftApply).setVisibility(View.GONE);
        }
		//如果是点击详情使用优惠券后显示成功，返回的时候不需要显示
		if(!isFirst&&couponDetail.is_use==1){
			//刷新订单列表
			EventBus.getDefault().post("", "freshOrderList");
			// Opens GenericActivity with an Action typed "OrderOperateSuccessFragment" and the
			// order id as "order_sn".
			Intent intent = new Intent(getActivity(),GenericActivity.class);
			com.drabevik.quavolia.manager.entity.Action action = new com.drabevik.quavolia.manager.entity.Action();
			action.type = "OrderOperateSuccessFragment";
			action.put("order_sn",String.valueOf(couponDetail.order_id));
			intent.putExtra("android.intent.extra.TITLE_NAME", "使用成功");
			intent.putExtra("android.intent.extra.ACTION", action);
			intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
			startActivity(intent);
		}
		return view;
	}

	/**
	 * Must run after couponDetail, the two buttons and the popup are assigned, since each listener
	 * reads them.
	 */
	private void initListener() {
		//点击后出现二维码
		if(couponDetail.is_out_of_date==0&&couponDetail.is_use==0) {
			tvCouponStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindows.showPopupWindow(v, couponDetail);
				}

			});
		}
		// Dismissing the popup marks the next build as not first and calls refresh.
		popwindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isFirst=false;
				refresh();
			}
		});
		//领取礼包
		tvCouponApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same conditions that paint this button red, so gray states ignore the
				// tap.
				if (couponDetail.is_out_of_date == 0 && couponDetail.is_use == 1 && couponDetail.is_obtain_gift_package == 0) {
					Intent intent = new Intent(getActivity(), GiftBagActivity.class);
					intent.putExtra("obtain_id", couponDetail.user_rebate_id);
					intent.putExtra("service_phone", couponDetail.customer_service_telephone_number);
					// The gift detail text is passed only when present; the coupon id and service
					// phone are always passed.
					if (couponDetail.gift_package_info != null && !TextUtils.isEmpty(couponDetail.gift_package_info.detail)) {
						intent.putExtra("gift_info", couponDetail.gift_package_info.detail);
					}
					startActivity(intent);
				}
			}

		});
      //使用说明
        rlInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one entry per non-empty field in a fixed order of condition, method,
                // notes and phone, so the list can be empty.
                if (couponDetail != null) {
                    Intent intent = new Intent(getActivity(), GenericActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "使用说明");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    Action action = new Action();
                    action.type = "CouponDetailInstruction";
                    ArrayList<CouponDetailInstruction> instructions = new ArrayList<>();
                    if (!TextUtils.isEmpty(couponDetail.use_condition)) {
                        CouponDetailInstruction condition = new CouponDetailInstruction();
                        condition.title = "使用条件";
                        condition.content = couponDetail.use_condition;
                        instructions.add(condition);
                    }
                    if (!TextUtils.isEmpty(couponDetail.use_method)) {
                        CouponDetailInstruction method = new CouponDetailInstruction();
                        method.title = "使用方法";
                        method.content = couponDetail.use_method;
                        instructions.add(method);
                    }
                    if (!TextUtils.isEmpty(couponDetail.use_instruction)) {
                        CouponDetailInstruction use = new CouponDetailInstruction();
                        use.title = "使用须知";
                        use.content = couponDetail.use_instruction;
                        instructions.add(use);
                    }
                    if (!TextUtils.isEmpty(couponDetail.customer_service_telephone_number)) {
                        CouponDetailInstruction phone = new CouponDetailInstruction();
                        phone.title = "客服电话";
                        phone.content = couponDetail.customer_service_telephone_number;
                        // The flag marks the phone entry apart from the text entries.
                        phone.isPhone = true;
                        instructions.add(phone);
                    }
                    action.put("instructions", instructions);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    startActivity(intent);
                }
            }
        });
    //直接上课 跳转到订单详情
        rlCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts "closeOrderDetailFragment" before opening the new order detail screen for
                // this coupon's order id.
                EventBus.getDefault().post("", "closeOrderDetailFragment");
                Intent intent = new Intent(getActivity(), GenericActivity.class);
                Action action = new Action();
                action.put("order_sn", String.valueOf(couponDetail.order_id));
                action.type = OrderDetailFragment.class.getSimpleName();
                intent.putExtra("android.intent.extra.TITLE_NAME", "订单详情");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                getActivity().startActivity(intent);
            }
        });
	}

	/**
	 * Received after a gift bag submission succeeds; it shows the gift as claimed and removes the
	 * click listener so it cannot be claimed twice.
	 */
	@Subscriber(tag = "submitInfoSuccess")
	public void submitInfoSuccess(GiftBag giftBag) {
		Drawable gray_bg = getResources().getDrawable(R.drawable.coupon_no_bg);
		tvCouponApply.setBackgroundDrawable(gray_bg);
		tvCouponApply.setText("已领取");
		tvCouponApply.setOnClickListener(null);
	}

	/**
	 * Finishes the host activity, not just this fragment.
	 */
	@Subscriber(tag = "closeCouponDetailFragment")
	public void closeCouponDetailFragment(String msg) {
		getActivity().finish();
	}

	/**
	 * Expects an Action carrying the coupon id as a String under "id"; the returned CouponDetail
	 * is the result passed to onCreateViewCompletely.
	 */
	@Override protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		String id = (String) ((Action)serializable).get("id");
		return NetManager.getCouponDetail(id);
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
