/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing, can't be had here): every
 * payment answers as cancelled by the user (resultStatus 6001), so an order stays unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
