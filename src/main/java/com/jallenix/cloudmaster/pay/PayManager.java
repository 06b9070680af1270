/*
 * Hands a built WechatPay or AlipayTask to its package-private pay method. getInstance creates the
 * single manager on its first call and returns that same one afterwards.
 */
package com.jallenix.cloudmaster.pay;

/**
 * Starts WeChat and Alipay payments.
 */
public class PayManager {
    private static PayManager instance;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) instance = new PayManager();
        return instance;
    }

    public void payWechat(WechatPay wechatPay) {
        wechatPay.pay();
    }

    public void payAlipay(AlipayTask alipayTask) {
        alipayTask.pay();
    }
}
