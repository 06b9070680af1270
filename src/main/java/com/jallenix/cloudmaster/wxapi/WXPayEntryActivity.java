/*
 * Receives the WeChat open SDK's callback intent and passes it to handleIntent with this screen as
 * the handler, whether it arrives at creation or at an instance already running. A payment
 * response's errCode goes to WechatPay.onPayResult. The screen finishes on any response.
 */
package com.jallenix.cloudmaster.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallenix.cloudmaster.pay.WechatPay;
import com.jallenix.cloudmaster.util.SdkManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this screen with the outcome of a payment; the outcome goes to WechatPay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen finishes only in onResp, so without a response it stays open.
        SdkManager.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        SdkManager.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are not passed on, but they still close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPay.onPayResult(resp.errCode);
        }
        finish();
    }
}
