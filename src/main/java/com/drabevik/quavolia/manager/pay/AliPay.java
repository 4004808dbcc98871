package com.drabevik.quavolia.manager.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：把服务器签好的订单信息交给支付宝SDK，按返回的resultStatus回调结果（主线程）
 */
public class AliPay {

    /**
     * resultStatus of a finished payment; any other status (6001 cancelled, 4000 failed, 8000
     * still being processed, ...) counts as not paid.
     */
    private static final String STATUS_SUCCESS = "9000";

    private Activity activity;
    private PayListener payListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AliPay(Activity activity) {
        this.activity = activity;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * PayTask.pay blocks until the Alipay screens are done, so it runs on its own thread.
     */
    public void pay(final String payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                final String result = payTask.pay(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (payListener == null) {
                            return;
                        }
                        if (STATUS_SUCCESS.equals(getResultStatus(result))) {
                            payListener.onSuccess();
                        } else {
                            payListener.onFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The SDK answers "resultStatus={9000};memo={...};result={...}"; this returns the value in the
     * braces after resultStatus, or null.
     */
    private static String getResultStatus(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus=")) {
                String value = part.substring("resultStatus=".length());
                if (value.startsWith("{") && value.endsWith("}")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    public static interface PayListener {
        void onSuccess();

        void onFailed();
    }
}
