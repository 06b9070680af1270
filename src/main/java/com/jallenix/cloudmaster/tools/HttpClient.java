/*
 * Forwards account requests to HttpRequester.send and chooses only the request code, while the URL
 * and JSON pass through unchanged. One instance is made on the first getInstance call and reused.
 */
package com.jallenix.cloudmaster.tools;

import com.jallenix.cloudmaster.callback.HttpCallback;

/**
 * 旧版本的账号请求类：积分 149，邮箱验证码 161，绑定邮箱 162，修改资料/手机号 155
 */
public class HttpClient {
    private static HttpClient instance;

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void post(String url, String json, HttpCallback callback) {
        HttpRequester.send(149, url, json, callback);
    }

    /**
     * updateUser and updatePhone share code 155, so a callback cannot tell their replies apart by
     * code alone.
     */
    public void updateUser(String url, String json, HttpCallback callback) {
        HttpRequester.send(155, url, json, callback);
    }

    public void updatePhone(String url, String json, HttpCallback callback) {
        HttpRequester.send(155, url, json, callback);
    }

    public void getMailCode(String url, String json, HttpCallback callback) {
        HttpRequester.send(161, url, json, callback);
    }

    public void bindingEmail(String url, String json, HttpCallback callback) {
        HttpRequester.send(162, url, json, callback);
    }
}
