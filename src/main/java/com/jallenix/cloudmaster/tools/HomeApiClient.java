/*
 * Keeps one instance, made on the first getInstance call, whose post forwards the URL, JSON and
 * callback unchanged to HttpRequester.send; the reply comes back on the main thread.
 */
package com.jallenix.cloudmaster.tools;

import com.jallenix.cloudmaster.callback.HttpCallback;

/**
 * 旧版本的首页精选视频请求类，请求码 113
 */
public class HomeApiClient {
    private static HomeApiClient instance;

    public static HomeApiClient getInstance() {
        if (instance == null) {
            instance = new HomeApiClient();
        }
        return instance;
    }

    public void post(String url, String json, HttpCallback callback) {
        HttpRequester.send(113, url, json, callback);
    }
}
