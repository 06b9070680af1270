/*
 * Keeps one instance, made on the first getInstance call, whose post hands the URL, JSON and
 * callback unchanged to HttpRequester.send.
 */
package com.jallenix.cloudmaster.tools;

import com.jallenix.cloudmaster.callback.HttpCallback;

/**
 * 旧版本的轮播图请求类，请求码 104
 */
public class ApiClient {
    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void post(String url, String json, HttpCallback callback) {
        HttpRequester.send(104, url, json, callback);
    }
}
