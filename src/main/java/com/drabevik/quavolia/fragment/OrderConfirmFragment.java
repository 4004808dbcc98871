/*
 * Shows a confirmation page for buying one teaching course. doBackgroundLoad fetches a
 * TeachingCourseRebate for the "id" in the Action, and onCreateViewCompletely renders its picture,
 * name, price, the user's phone and a total line. Submitting requires a bound mobile number.
 * create then runs NetManager.createOrder in the background behind a loading dialog, and either
 * opens PayOrderActivity with the Order or shows a toast with the error. Two EventBus tags,
 * exposed as constants, let other screens push a newly bound phone number or close the host
 * activity while the view exists.
 */
package com.drabevik.quavolia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.Util.LoadingDialog;
import com.drabevik.quavolia.utils.UiUtil;
import com.quavolia.model.api.UserApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.PayOrderActivity;
import com.drabevik.quavolia.manager.CodeException;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Order;
import com.drabevik.quavolia.manager.entity.TeachingCourseRebate;

import java.io.Serializable;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderConfirmFragment extends BaseLoadFragment {


    public static final String BIND_PHONE_FOR_ORDER_CONFIRM = "bindPhoneForOrderConfirm";
    public static final String CLOSE_ORDER_CONFIRM_FRAGMENT = "closeOrderConfirmFragment";

    /**
     * Kept as a field so bindPhoneForOrderConfirm can switch it from the binding prompt to the
     * bound number.
     */
    private TextView tvPhone;

    @Override
    protected View onCreateViewCompletely(Serializable mResult, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        // mResult is the rebate object that doBackgroundLoad returned.
        final TeachingCourseRebate teachingCourseRebate = (TeachingCourseRebate) mResult;
        View view = inflater.inflate(R.layout.order_confirm, null);
        //商品小图标
        SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
        FrescoUtil.showImg(ivIcon, teachingCourseRebate.courses_pic);
        //标题
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(!TextUtils.isEmpty(teachingCourseRebate.name) ? teachingCourseRebate.name : "");
        //商品价格
        TextView tvOrderPrice = (TextView) view.findViewById(R.id.tvOrderPrice);
        // Only the value after the currency prefix is enlarged: the span starts after "￥ " (length
        // 2), so a value "99" gets the size span over indices 2 to 4.
        SpannableStringBuilder ssb = new SpannableStringBuilder("￥ ");
        int start = ssb.length();
        ssb.append(!TextUtils.isEmpty(teachingCourseRebate.value) ? teachingCourseRebate.value : "");
        int textSize = (int) getResources().getDimension(R.dimen.order_price_text_size);
        ssb.setSpan(new AbsoluteSizeSpan(textSize), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderPrice.setText(ssb);
        //输入电话框
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        String phone = UserApi.getLocalUserInfo().getMobile();
        // With a bound number the row shows it in dark text with no arrow and no click handling.
        // Otherwise it shows a blue prompt with a right arrow that opens GenericActivity with a
        // "ResetPwd" Action marked as coming from this fragment.
        if (!TextUtils.isEmpty(phone)) {
            tvPhone.setText(phone);
            tvPhone.setTextColor(Color.parseColor("#212121"));
            tvPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            tvPhone.setText("请绑定您的手机号");
            tvPhone.setTextColor(Color.parseColor("#587eab"));
            tvPhone.setCompoundDrawablePadding(6);
            Drawable rightArrow = getResources().getDrawable(R.drawable.arrow_right_blue_icon);
            tvPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null);
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentIntegral = new Intent(getActivity(), GenericActivity.class);
                    Action actionIntegral = new Action();
                    actionIntegral.type = "ResetPwd";
                    actionIntegral.put("from", "OrderConfirmFragment");
                    intentIntegral.putExtra("android.intent.extra.TITLE_NAME", "完善资料");
                    intentIntegral.putExtra("android.intent.extra.ACTION", actionIntegral);
                    intentIntegral.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    startActivity(intentIntegral);
                }
            });
        }

        TextView tvTotalPrice = (TextView) view.findViewById(R.id.tvTotalPrice);
        // Quantity is fixed at 1, and the same "1" is sent on submit, so the total shown is the
        // unit value itself with no multiplication.
        String num = "1";
        String totalPriceText = !TextUtils.isEmpty(teachingCourseRebate.value) ? teachingCourseRebate.value : "";
        SpannableStringBuilder ssbTotalPrice = new SpannableStringBuilder("共");
        // Offsets are tracked around each appended piece. "共" has length 1, so the quantity span
        // is [1,2). "件, 合计" adds 5 characters, so a value "99" spans [7,9) before "元". Both ranges
        // get the orange colour and the fourteen size.
        int startNumPos = ssbTotalPrice.length();
        ssbTotalPrice.append(num);
        int endNumPos = ssbTotalPrice.length();
        ssbTotalPrice.append("件, 合计");
        int startTotalPricePos = ssbTotalPrice.length();
        ssbTotalPrice.append(totalPriceText);
        int endTotalPricePos = ssbTotalPrice.length();
        ssbTotalPrice.append("元");
        int sizeFourteen = (int) getResources().getDimension(R.dimen.order_price_text_size_fourteen);
        ssbTotalPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a00")), startNumPos, endNumPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbTotalPrice.setSpan(new AbsoluteSizeSpan(sizeFourteen), startNumPos, endNumPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbTotalPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a00")), startTotalPricePos, endTotalPricePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbTotalPrice.setSpan(new AbsoluteSizeSpan(sizeFourteen), startTotalPricePos, endTotalPricePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTotalPrice.setText(ssbTotalPrice);
        //提交
        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number is read again at click time rather than taken from tvPhone, so
                // a number bound after the view was built still passes the check.
                String mobile = UserApi.getLocalUserInfo().getMobile();
                if (TextUtils.isEmpty(mobile)) {
                    UiUtil.ToastShort(getActivity(), "请先绑定手机号");
                    return;
                }
                String courses_id = teachingCourseRebate.courses_id;
                String rebate_id = teachingCourseRebate.id;
                String num = "1";
                create(mobile, courses_id, rebate_id, num);
            }
        });

        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable initialResult) throws Exception {
        // The Action here is taken from initialResult, and its "id" identifies the teaching course
        // whose rebate is fetched.
        Action action = (Action) initialResult;
        String teaching_course_id = action.getString("id");
        return NetManager.getTeachingCourseRebate(teaching_course_id);
    }

    /**
     * Nothing is added for a null result, so the container stays blank.
     */
    @Override
    protected void onResultIsNull(LinearLayout mContainer) {

    }
    /**
     * Arguments pass through execute as varargs and doInBackgroundImpl reads them back by
     * position. The order mobile, course id, rebate id, num must stay the same in both places. The
     * callbacks cast objs[0] to Context.
     */
    private void create(String mobile, String courses_id, String renbate_id, String num) {
        new AsyncWeakTask<String, String, Order>(getActivity()) {
            // Created in onPreExecute and dismissed in both onPostExecute and onException, so the
            // dialog closes on success and on failure.
            Dialog dialog;
            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                dialog = LoadingDialog.createLoadingDialog((Context) objs[0], "正在提交");
                dialog.show();
            }


            @Override
            protected Order doInBackgroundImpl(String... params) throws Exception {
                String mobile = params[0];
                String courses_id = params[1];
                String rebate_id = params[2];
                String num = params[3];
                return NetManager.createOrder(mobile, courses_id, rebate_id, num);
            }

            @Override
            protected void onPostExecute(Object[] objs, Order s) {
                super.onPostExecute(objs, s);
                dialog.dismiss();
                Context context = (Context) objs[0];
                Intent intent = new Intent(context,PayOrderActivity.class);
                intent.putExtra("Order", s);
                context.startActivity(intent);
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                dialog.dismiss();
                String msg = "创建订单失败";
                Context context = (Context) objs[0];
                // A non-empty message from a CodeException replaces the default failure text. Any
                // other exception shows the default.
                if (e instanceof CodeException) {
                    CodeException ce = (CodeException) e;
                    String detailMessage = ce.getMessage();
                    if (!TextUtils.isEmpty(detailMessage)) {
                        msg = detailMessage;
                    }
                }
                UiUtil.ToastShort(context, msg);
            }

        }.execute(mobile, courses_id, renbate_id, num);
    }


    @Subscriber(tag = BIND_PHONE_FOR_ORDER_CONFIRM)
    public void bindPhoneForOrderConfirm(String mobile) {
        if (tvPhone != null) {
            tvPhone.setText(mobile);
            tvPhone.setTextColor(Color.parseColor("#212121"));
            tvPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Clearing the listener stops the row, which now shows the bound number, from
            // reopening the binding screen.
            tvPhone.setOnClickListener(null);
        }
    }

    @Subscriber(tag = CLOSE_ORDER_CONFIRM_FRAGMENT)
    public void closeOrderConfirmFragment(String string) {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
