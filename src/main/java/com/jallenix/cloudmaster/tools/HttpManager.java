/*
 * Forwards the URL, JSON and callback unchanged to HttpRequester.send; postJson and post differ
 * only in the request code. One instance is made on the first getInstance call.
 */
package com.jallenix.cloudmaster.tools;

import com.jallenix.cloudmaster.callback.HttpCallback;

/**
 * 旧版本的找回密码验证码请求类：手机 198，邮箱 199
 */
public class HttpManager {
    private static HttpManager instance;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void postJson(String url, String json, HttpCallback callback) {
        HttpRequester.send(198, url, json, callback);
    }

    public void post(String url, String json, HttpCallback callback) {
        HttpRequester.send(199, url, json, callback);
    }
}
