/*
 * Starts a WeChat SDK payment from a JSON order string and reports the outcome through a listener.
 * The constructor creates and registers the SDK API and also registers a broadcast receiver for
 * the pay-result action, so results arrive only while that receiver is registered. Calls go in
 * this order: construct, setPayListener, pay, and unregisterPayReceiver when done. isWXPay marks a
 * payment started by pay.
 */
package com.drabevik.quavolia.manager.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {

    private IWXAPI api;
    /**
     * Set by pay, and cleared by any broadcast the receiver gets or by unregisterPayReceiver.
     */
    public boolean isWXPay;
    private Context context;
    private BroadcastReceiver wxPayReceiver;
    /**
     * May stay null; every callback checks it first, so results that arrive with no listener set
     * are dropped.
     */
    private PayListener payListener;

    public WXPay(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");

        wxPayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isWXPay = false;
                String action = intent.getAction();
                if ("android.intent.action.WXPayAction".equals(action)) {
                    String type = intent.getStringExtra("type");
                    // Only "ok" counts as success; "cancel" and "failed" both call onFailed, and
                    // any other type calls nothing but still clears isWXPay.
                    if ("ok".equals(type)) {
                        if (payListener != null) {
                            payListener.onSuccess();
                        }
                    } else if ("cancel".equals(type)) {
                        if (payListener != null) {
                            payListener.onFailed();
                        }
                    } else if ("failed".equals(type)) {
                        if (payListener != null) {
                            payListener.onFailed();
                        }
                    }
                }
            }
        };
        IntentFilter wxpayIntent = new IntentFilter("android.intent.action.WXPayAction");
        // Registered on the context given to the constructor, which unregisterPayReceiver later
        // uses to remove it.
        context.registerReceiver(wxPayReceiver, wxpayIntent);
    }

    public void pay(String paymentWX) {
        isWXPay = true;
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        String payment_wx = paymentWX;

        try {
            // optString turns missing keys into empty strings, so only text that is not valid JSON
            // reaches the catch and reports onFailed.
            JSONObject jsonObject = new JSONObject(payment_wx);
            req.nonceStr = jsonObject.optString("noncestr");
            req.partnerId = jsonObject.optString("partnerid");
            req.prepayId = jsonObject.optString("prepayid");
            req.timeStamp = jsonObject.optString("timestamp");
            req.sign = jsonObject.optString("sign");
            req.packageValue = jsonObject.optString("package");
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            if (payListener != null) {
                payListener.onFailed();
            }
        }
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void unregisterPayReceiver() {
        if (wxPayReceiver != null) {
            context.unregisterReceiver(wxPayReceiver);
        }
        isWXPay = false;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public static interface PayListener {
        void onSuccess();

        void onFailed();
    }
}
