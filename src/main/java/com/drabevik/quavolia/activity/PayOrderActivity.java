/*
 * Activity for checking out and paying an order. It shows the order's picture, name, price and
 * count, and lets the user choose WeChat or Alipay through two mutually exclusive check images. On
 * submit it sends the order id and a pay type ("0" or "1") to the server in a background task,
 * then passes the raw response to the matching payment wrapper. The wrapper's success or failure
 * callback posts EventBus messages to close or refresh other screens, depending on where the user
 * came from. After a 100 ms delay it opens a follow-up GenericActivity or just finishes. The
 * activity is registered with EventBus from onCreate to onDestroy so other screens can close it.
 */
package com.drabevik.quavolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.Util.LoadingDialog;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.OrderDetailFragment;
import com.drabevik.quavolia.fragment.OrderListFragment;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Order;
import com.drabevik.quavolia.manager.pay.AliPay;
import com.drabevik.quavolia.manager.pay.WXPay;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PayOrderActivity extends BaseActivity2
{
    /**
     * Intent extra key naming the launching screen. When the extra is absent, mFrom is null and
     * the success and failure paths treat the launch as coming from order confirmation.
     */
    public static final String FROM = "_from";

    /**
     * EventBus tag that finishes this activity when anything is posted under it.
     */
    public static final String CLOSE_PAY_ORDER_ACTIVITY = "closePayOrderActivity";

    private Order order = null;
    private String mFrom = null;
    private WXPay wxPay = null;
    /**
     * Created while the activity is constructed, so its runnables run on the main thread; used
     * only to delay the post-payment navigation.
     */
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered before anything else and unregistered in onDestroy, so closePayOrderActivity
        // can fire for the whole life of the screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.pay_order);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created before the click listeners that call isWXAppInstalled, and kept in a field so
        // onDestroy can unregister its receiver and the response handler can attach a listener.
        wxPay = new WXPay(this);

        Intent data = getIntent();
        // The "Order" extra is required: its rebate, price, num and id are read directly below
        // with no null check.
        order = (Order) data.getSerializableExtra("Order");
        mFrom = data.getStringExtra(FROM);


        SimpleDraweeView ivIcon = (SimpleDraweeView) findViewById(R.id.ivIcon);
        FrescoUtil.showImg(ivIcon,order.rebate.courses_pic);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(order.rebate.name);

        TextView tvOrderPrice = (TextView) findViewById(R.id.tvOrderPrice);
        // Only the amount after the currency prefix gets the larger size. For a price of "99" the
        // text is "￥ 99", start is 2, and the span covers characters 2 to 4.
        SpannableStringBuilder ssbOrderPrice = new SpannableStringBuilder("￥ ");

        int start = ssbOrderPrice.length();
        ssbOrderPrice.append(order.price);
        int size = (int) getResources().getDimension(R.dimen.order_price_text_size);
        ssbOrderPrice.setSpan(new AbsoluteSizeSpan(size),start,ssbOrderPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderPrice.setText(ssbOrderPrice);

        final View llWXPay = findViewById(R.id.llWXPay);
        final ImageView cbWX = (ImageView) findViewById(R.id.cbWX);

        final View llAliPay = findViewById(R.id.llAliPay);
        final ImageView cbAli = (ImageView) findViewById(R.id.cbAli);

        llWXPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flags on the two images are the payment choice that submit reads,
                // so the image resource and the flag are always changed together. If WeChat is not
                // installed, a toast is shown and the current choice stays as it was.
                if(wxPay != null && wxPay.isWXAppInstalled()){
                    cbWX.setImageResource(R.drawable.checkbox_pay_selected);
                    cbAli.setImageResource(R.drawable.checkbox_pay_normal);
                    cbWX.setSelected(true);
                    cbAli.setSelected(false);

                }else{
                    UiUtil.ToastShort(PayOrderActivity.this,"请先安装微信");
                }

            }
        });

        // Alipay can always be chosen; picking it clears the WeChat selection.
        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbWX.setImageResource(R.drawable.checkbox_pay_normal);
                cbAli.setImageResource(R.drawable.checkbox_pay_selected);
                cbWX.setSelected(false);
                cbAli.setSelected(true);
            }
        });

        TextView tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        String num = order.num;
        String totalPrice = order.price;
        // Builds the summary by recording positions around each append so that only the count and
        // the amount are orange. With num "2" and price "50", the count spans characters 1 to 2.
        // The five-character "件, 合计" moves the start to 7, the amount spans 7 to 9, and then "元"
        // is appended.
        SpannableStringBuilder ssbTotalPrice = new SpannableStringBuilder("共");
        int startNumPos = ssbTotalPrice.length();
        ssbTotalPrice.append(num);
        int endNumPos = ssbTotalPrice.length();
        ssbTotalPrice.append("件, 合计");
        int startTotalPricePos = ssbTotalPrice.length();
        ssbTotalPrice.append(totalPrice);
        int endTotalPricePos = ssbTotalPrice.length();
        ssbTotalPrice.append("元");
        ssbTotalPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a00")),startNumPos,endNumPos,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbTotalPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a00")),startTotalPricePos, endTotalPricePos,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTotalPrice.setText(ssbTotalPrice);

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until a method is picked. Because the two choices clear each
                // other, at most one is selected when this check passes.
                if(!cbWX.isSelected() && !cbAli.isSelected()){
                    UiUtil.ToastShort(PayOrderActivity.this,"请选择支付方式");
                    return;
                }
                // The pay-type codes chosen here ("0" for WeChat, "1" for Alipay) are compared
                // again in onPostExecute to pick the payment wrapper.
                String payType = "";
                if (cbWX.isSelected()){
                    payType = "0";
                }else if(cbAli.isSelected()){
                    payType = "1";
                }
                submitPay(order.id,payType);
            }
        });

    }

    /**
     * If mFrom is null, the confirmation fragment is closed. Otherwise the order list is
     * refreshed, and the order detail fragment is also closed when the launch came from there.
     * After 100 ms it opens GenericActivity on an OrderOperateSuccessFragment action carrying
     * order.id as "order_sn", then finishes.
     */
    private void paySuccess()
    {
        //支付成功,关闭相关界面并打开订单操作成功界面
        if(mFrom == null){
            EventBus.getDefault().post("","closeOrderConfirmFragment");
        }else{
            EventBus.getDefault().post("","freshOrderList");
            if(OrderDetailFragment.class.getSimpleName().equals(mFrom)){
                EventBus.getDefault().post("","closeOrderDetailFragment");
            }
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PayOrderActivity.this,GenericActivity.class);
                Action action = new Action();
                action.type = "OrderOperateSuccessFragment";
                action.put("order_sn",order.id);
                intent.putExtra("android.intent.extra.TITLE_NAME","订单详情");
                intent.putExtra("android.intent.extra.ACTION",action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE",true);
                startActivity(intent);
                finish();
            }
        },100);

    }

    /**
     * Unlike success, this posts no order list refresh. With no mFrom, the confirmation fragment
     * is closed right away and the order list screen opens after the delay. With mFrom set, the
     * delayed step only closes the order detail fragment if needed and then finishes.
     */
    private void payFailed()
    {
        if(mFrom == null){
            EventBus.getDefault().post("","closeOrderConfirmFragment");
        }



        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mFrom != null) {
                    //支付失败,关闭订单详情界面和当前界面
                    if (OrderDetailFragment.class.getSimpleName().equals(mFrom)) {
                        EventBus.getDefault().post("", "closeOrderDetailFragment");
                    }
                    finish();
                } else {
                    Intent intent = new Intent(PayOrderActivity.this, GenericActivity.class);
                    Action action = new Action();
                    action.type = OrderListFragment.class.getSimpleName();
                    intent.putExtra("android.intent.extra.TITLE_NAME", "我的订单");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE",true);
                    intent.putExtra("android.intent.extra.ACTION",action);
                    startActivity(intent);
                    finish();
                }
            }
        },100);
    }

    private void submitPay(final String orderId,String type)
    {
        // The activity and the pay type are passed as extra objects; they come back as objs[0] and
        // objs[1] in every callback, and the order id and type are passed again as background
        // parameters.
        AsyncWeakTask<String,String,String> task = new AsyncWeakTask<String, String, String>(this,type) {

            Dialog dialog;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                Context context = (Context) objs[0];
                // The loading dialog is created here and dismissed in both onPostExecute and
                // onException, so either outcome clears it.
                dialog = LoadingDialog.createLoadingDialog(context,"正在提交");
                dialog.show();
            }

            @Override
            protected String doInBackgroundImpl(String... params) throws Exception {
                String orderId = params[0];
                String type = params[1];
                // Runs off the main thread; any exception thrown here goes to onException instead
                // of onPostExecute.
                String result = NetManager.submitPayOrder(orderId,type);
                return result;
            }

            @Override
            protected void onPostExecute(Object[] objs, String result) {
                super.onPostExecute(objs, result);
                dialog.dismiss();
                Context context = (Context) objs[0];
                try {
                    // A response with a "code" key is an error, and a "pay_status" of "1" means
                    // the order is already bought; both show a toast and stop before payment. A
                    // response that fails to parse is only logged, and the raw string still
                    // reaches the payment step below.
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("code")){
                        String code = jsonObject.getString("code");
                        // 10001 and any unlisted code both show the order-creation-failed toast;
                        // 10003, 10004 and 10006 each show their own deduction-voucher message.
                        if("10001".equals(code)){
                            //创建订单失败
                            UiUtil.ToastShort(context,"创建订单失败");
                        }else if("10003".equals(code)){
                            //获取抵扣券失败
                            UiUtil.ToastShort(context,"获取抵扣券失败");
                        }else if("10004".equals(code)){
                            UiUtil.ToastShort(context,"抵扣券已过期");
                        }else if("10006".equals(code)){
                            UiUtil.ToastShort(context,"抵扣券已失效");
                        }else{
                            UiUtil.ToastShort(context,"创建订单失败");
                        }
                        return;
                    }

                    if(jsonObject.has("pay_status")){
                        String pay_status = jsonObject.getString("pay_status");
                        if("1".equals(pay_status)){
                            UiUtil.ToastShort(context,"已购买");
                            return;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The pay type is read back from the task's stored objects rather than from the
                // enclosing method's parameter.
                String type = (String) objs[1];
                if("0".equals(type)){
                    // The listener is set on the shared wxPay instance, replacing any earlier one,
                    // and the whole server response string is handed to pay.
                    wxPay.setPayListener(new WXPay.PayListener() {
                        @Override
                        public void onSuccess() {
                            paySuccess();
                        }

                        @Override
                        public void onFailed() {
                            payFailed();
                        }
                    });
                    wxPay.pay(result);

                }else if("1".equals(type)){
                    // Alipay gets a new wrapper on every submit, with its own listener routed to
                    // the same success and failure paths.
                    AliPay aliPay = new AliPay(PayOrderActivity.this);
                    aliPay.setPayListener(new AliPay.PayListener() {
                        @Override
                        public void onSuccess() {
                            paySuccess();
                        }

                        @Override
                        public void onFailed() {
                            payFailed();
                        }
                    });
                    aliPay.pay(result);
                }

            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                dialog.dismiss();
                Context context = (Context) objs[0];
                UiUtil.ToastShort(context, "提交失败");
            }
        };
        task.execute(orderId,type);
    }

    /**
     * The posted string is ignored; any post under this tag closes the screen.
     */
    @Subscriber(tag = CLOSE_PAY_ORDER_ACTIVITY)
    public void closePayOrderActivity(String param)
    {
        PayOrderActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed activity, and wxPay's receiver is
        // released along with it.
        EventBus.getDefault().unregister(this);
        if(wxPay != null){
            wxPay.unregisterPayReceiver();
        }
    }
}
