/*
 * Renders one order in a list. onCreateView inflates the row, finds eight child views and stores
 * them in a ViewHolder as the view's tag, then hands off to onUpdateView, which reads them back by
 * index and fills them from an Order and its Rebate. The order status picks the status label and
 * its colour, and decides whether the row ends in a clickable button or in a plain text note.
 * Tapping the row opens the order detail screen. Tapping the button calls action, which branches
 * on the same status to start payment, open the coupon detail or open the evaluation form.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.api.AccountApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.PayOrderActivity;
import com.drabevik.quavolia.fragment.OrderDetailFragment;
import com.drabevik.quavolia.fragment.OrgWriteEvaluateFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Order;
import com.drabevik.quavolia.manager.entity.Rebate;

public class OrderListDataHolder extends DataHolder {

	public OrderListDataHolder(Object data, int type) {
		super(data, type);
	}

	@Override
	public View onCreateView(final Context context, final int position, final Object data) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View convertView = mInflater.inflate(R.layout.layout_order_list_item, null);

		TextView tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
		TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
		SimpleDraweeView ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.ivIcon);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		TextView tvNum = (TextView) convertView.findViewById(R.id.tvNum);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
		TextView btnAction = (TextView) convertView.findViewById(R.id.btnAction);
		TextView tvAction = (TextView) convertView.findViewById(R.id.tvAction);
		// The argument order fixes the indexes that onUpdateView reads back, views[0] to views[7],
		// so adding or reordering a view means changing both lists together.
		ViewHolder viewHolder = new ViewHolder(tvCourseName, tvStatus, ivIcon, tvTitle, tvNum, tvPrice, btnAction, tvAction);

		convertView.setTag(viewHolder);

		// A freshly inflated row is filled by the same code that refreshes a reused one, so all
		// binding rules live in onUpdateView.
		onUpdateView(context, position, convertView, data);
		return convertView;
	}

	@Override
	public void onUpdateView(final Context context, final int position, View convertView, final Object data) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		View[] views = viewHolder.getParams();
		TextView tvCourseName = (TextView) views[0];
		TextView tvStatus = (TextView) views[1];
		SimpleDraweeView ivIcon = (SimpleDraweeView) views[2];
		TextView tvTitle = (TextView) views[3];
		TextView tvNum = (TextView) views[4];
		TextView tvPrice = (TextView) views[5];
		TextView btnAction = (TextView) views[6];
		TextView tvAction = (TextView) views[7];

		final Order order = (Order) data;
		// The rebate is read with no null check, both here and in the image line below, so every
		// order bound by this holder must carry one.
		Rebate rebate = order.rebate;

		FrescoUtil.showImg(ivIcon, order.rebate.courses_pic);
		tvCourseName.setText(rebate.courses_name);
		tvTitle.setText(rebate.name);
		tvNum.setText("数量: " + order.num);

		Resources r = context.getResources();
		// The money_sign resource is a template whose {1} placeholder takes the raw price string
		// unchanged; a price of "20" yields the template with 20 in place of {1}.
		tvPrice.setText(r.getString(R.string.money_sign).replace("{1}", order.price));

		// Each branch below sets the visibility of both tvAction and btnAction, because a reused
		// row may still carry the layout of another status. A status outside 0 to 3 leaves all
		// four status views as they were.
		int status = order.order_status;

		// 3: commented, 0: unpaid, 1: paid, 2: waiting for comment
		if (status == 3) {
			tvStatus.setText("已评价");
			tvStatus.setTextColor(r.getColor(R.color.generic_text_color_for_a));
			tvAction.setText("订单已完成");
			tvAction.setVisibility(View.VISIBLE);
			btnAction.setVisibility(View.GONE);
		} else {
			if (status == 0) {
				tvStatus.setText("待付款");
				tvStatus.setTextColor(r.getColor(R.color.generic_text_color_for_c));
				// An unpaid order counts as no longer valid when its rebate is disabled (the
				// string "1") or out of date. In that case the pay button is replaced by a text
				// note.
				if ("1".equals(rebate.is_disabled) || rebate.is_out_of_date == 1) {
					tvAction.setVisibility(View.VISIBLE);
					btnAction.setVisibility(View.GONE);
					tvAction.setText("已失效");
				} else {
					tvAction.setVisibility(View.GONE);
					btnAction.setVisibility(View.VISIBLE);
					tvStatus.setTextColor(r.getColor(R.color.generic_text_color_for_c));
					btnAction.setText("去付款");
				}
			} else if (status == 1) {
				tvStatus.setText("已付款");
				tvStatus.setTextColor(r.getColor(R.color.generic_text_color_for_a));
				// A paid order checks only expiry, not the disabled flag, before it offers the use
				// button.
				if (rebate.is_out_of_date == 1) {
					tvAction.setVisibility(View.VISIBLE);
					btnAction.setVisibility(View.GONE);
					tvAction.setText("已失效");
				} else {
					tvAction.setVisibility(View.GONE);
					btnAction.setVisibility(View.VISIBLE);
					tvStatus.setTextColor(r.getColor(R.color.generic_text_color_for_a));
					btnAction.setText("去使用");
				}

			} else if (status == 2) {
				// An order awaiting evaluation always shows the button; action checks login before
				// it acts on the tap.
				tvAction.setVisibility(View.GONE);
				btnAction.setVisibility(View.VISIBLE);
				tvStatus.setText("待评价");
				tvStatus.setTextColor(r.getColor(R.color.generic_text_color_for_a));
				btnAction.setText("去评价");
			}
		}

		// setOnClickListener replaces any listener from an earlier bind, so the captured order is
		// the one currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GenericActivity.class);
				Action action = new Action();
				action.put("order_sn", order.id);
				// The action type carries the detail fragment's simple class name, so renaming
				// that class changes this value; order_sn is filled from order.id.
				action.type = OrderDetailFragment.class.getSimpleName();
				intent.putExtra("android.intent.extra.TITLE_NAME", "订单详情");
				intent.putExtra("android.intent.extra.ACTION", action);
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				context.startActivity(intent);
			}

		});

		btnAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				action(context, order);
			}

		});
	}

	/**
	 * Dispatches on the same status codes as onUpdateView. Status 0 opens payment with the whole
	 * Order as an extra, 1 opens the coupon detail by the rebate's user_rebate_id, and 2 opens the
	 * evaluation form with the organization and order ids as strings. Any other status starts
	 * nothing.
	 */
	private void action(Context context, Order order) {
		int status = order.order_status;
		if (status == 0) {
			Intent intent = new Intent(context, PayOrderActivity.class);
			intent.putExtra("Order", order);
			intent.putExtra("_from", "OrderList");
			context.startActivity(intent);
		} else if (status == 1) {
			Action action = new Action();
			action.type = "CouponDetail";
			action.put("id", order.rebate.user_rebate_id);

			Intent intent = new Intent(context, GenericActivity.class);
			intent.putExtra("android.intent.extra.TITLE_NAME", "详情");
			intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
			intent.putExtra("android.intent.extra.ACTION", action);

			context.startActivity(intent);
		} else if (status == 2 && AccountApi.isLogin(true)) {
			Intent intent = new Intent(context, GenericActivity.class);
			intent.putExtra("android.intent.extra.TITLE_NAME", "评价");

			Action action = new Action();
			action.put("orgId", String.valueOf(order.organization_id));
			action.put("orderId", String.valueOf(order.id));
			action.type = OrgWriteEvaluateFragment.class.getSimpleName();
			intent.putExtra("android.intent.extra.ACTION", action);
			intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
			context.startActivity(intent);
		}
	}
}
