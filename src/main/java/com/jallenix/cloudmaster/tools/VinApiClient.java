/*
 * Keeps one instance, made on the first getInstance call, whose post forwards the URL, JSON and
 * callback unchanged to HttpRequester.send for background posting.
 */
package com.jallenix.cloudmaster.tools;

import com.jallenix.cloudmaster.callback.HttpCallback;

/**
 * 旧版本的 VIN 解析请求类，请求码 241
 */
public class VinApiClient {
    private static VinApiClient instance;

    public static VinApiClient getInstance() {
        if (instance == null) {
            instance = new VinApiClient();
        }
        return instance;
    }

    public void post(String url, String json, HttpCallback callback) {
        HttpRequester.send(241, url, json, callback);
    }
}
