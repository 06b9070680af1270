/*
 * Forwards order requests to HttpRequester.send, and each method differs only in its request code.
 * The callback gets the server's reply text, or errCode -100 when there is none. One instance is
 * made on first use.
 */
package com.jallenix.cloudmaster.tools;

import com.jallenix.cloudmaster.callback.HttpCallback;

/**
 * 旧版本的支付下单请求类：微信 300，支付宝 301
 */
public class HttpRequestManager {
    private static HttpRequestManager instance;

    public static HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    public void requestWeChatPrepayId(String url, String json, HttpCallback callback) {
        HttpRequester.send(300, url, json, callback);
    }

    public void requestAliPayOrderInfo(String url, String json, HttpCallback callback) {
        HttpRequester.send(301, url, json, callback);
    }
}
