/*
 * Receives the payment result that the WeChat SDK delivers through this activity's intent. The
 * result can come with the intent that creates the activity or as a new intent to a running
 * instance. Both paths hand the intent to the SDK, which calls back onResp. onResp turns the error
 * code into a type string, broadcasts it within the app and closes the screen.
 */
package com.drabevik.quavolia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付完成后打开此页，结果以广播"android.intent.action.WXPayAction"
 * （type为ok / cancel / failed）交给WXPay，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery, so later reads don't see the
        // intent the activity was first started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is paid, -2 cancelled by the user, anything else failed.
        String type;
        if (resp.errCode == 0) {
            type = "ok";
        } else if (resp.errCode == -2) {
            type = "cancel";
        } else {
            type = "failed";
        }
        Intent intent = new Intent("android.intent.action.WXPayAction");
        intent.putExtra("type", type);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
