/*
 * Sends one WeChat payment and routes its result to a TabListener. WechatPayBuilder fills a PayReq
 * field by field, and build wraps it. setCallback must come before pay, which PayManager.payWechat
 * calls. pay stores the callback in the static pendingCallback and sends the request. The result
 * arrives later through the static onPayResult, which takes that callback and clears it.
 */
package com.jallenix.cloudmaster.pay;

import android.app.Activity;

import com.jallenix.cloudmaster.callbacks.TabListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * One WeChat app payment, sent through the WeChat SDK. WeChat answers in the app's
 * wxapi.WXPayEntryActivity, which hands the code to onPayResult: 0 paid (onTabSelected), -2
 * cancelled (onTabUnselected), anything else failed (onTabReselected).
 */
public class WechatPay {

    /**
     * The callback of the payment last sent to WeChat.
     */
    private static TabListener pendingCallback;

    private Activity activity;
    private PayReq request;
    private TabListener callback;

    private WechatPay(Activity activity, PayReq request) {
        this.activity = activity;
        this.request = request;
    }

    public void setCallback(TabListener callback) {
        this.callback = callback;
    }

    /**
     * Registers the app id with WeChat before sending, using the appId already set on the request.
     */
    void pay() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, request.appId);
        api.registerApp(request.appId);
        // The callback is parked before sendReq, so even the immediate failure below reaches it
        // through onPayResult.
        pendingCallback = callback;
        // sendReq returning false means WeChat never received the request. The failure is reported
        // at once as ERR_SENT_FAILED, which lands in onTabReselected.
        if (!api.sendReq(request)) {
            onPayResult(BaseResp.ErrCode.ERR_SENT_FAILED);
        }
    }

    /**
     * The callback is taken and cleared before dispatch. A repeated result, or one with no pending
     * payment, is therefore dropped, and a second pay before the first result replaces the first
     * callback.
     */
    public static void onPayResult(int errCode) {
        TabListener listener = pendingCallback;
        pendingCallback = null;
        if (listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onTabSelected(errCode);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onTabUnselected(errCode);
        } else {
            listener.onTabReselected(errCode);
        }
    }

    public static class WechatPayBuilder {
        private Activity activity;
        /**
         * One PayReq is created with each builder. Each setter writes straight into it, and build
         * hands that same object to the WechatPay, so reusing a builder shares one request between
         * payments.
         */
        private PayReq request = new PayReq();

        public WechatPayBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public WechatPayBuilder setAppId(String appId) {
            request.appId = appId;
            return this;
        }

        public WechatPayBuilder setPartnerId(String partnerId) {
            request.partnerId = partnerId;
            return this;
        }

        public WechatPayBuilder setPrepayId(String prepayId) {
            request.prepayId = prepayId;
            return this;
        }

        public WechatPayBuilder setNonceStr(String nonceStr) {
            request.nonceStr = nonceStr;
            return this;
        }

        public WechatPayBuilder setPackageValue(String packageValue) {
            request.packageValue = packageValue;
            return this;
        }

        public WechatPayBuilder setTimeStamp(String timeStamp) {
            request.timeStamp = timeStamp;
            return this;
        }

        public WechatPayBuilder setSign(String sign) {
            request.sign = sign;
            return this;
        }

        public WechatPay build() {
            return new WechatPay(activity, request);
        }
    }
}
