/*
 * Each method forwards the URL, JSON and callback unchanged to HttpRequester.send and differs only
 * in its request code, so one shared callback can tell the replies apart by that code. One
 * instance is made on the first getInstance call and then reused.
 */
package com.jallenix.cloudmaster.tools;

import com.jallenix.cloudmaster.callback.HttpCallback;

/**
 * 旧版本的关注/粉丝请求类，请求码 222/223/226-229
 */
public class ApiClient2 {
    /**
     * Null until the first getInstance call.
     */
    private static ApiClient2 instance;

    public static ApiClient2 getInstance() {
        if (instance == null) {
            instance = new ApiClient2();
        }
        return instance;
    }

    public void addFollow(String url, String json, HttpCallback callback) {
        HttpRequester.send(222, url, json, callback);
    }

    public void deleteFollow(String url, String json, HttpCallback callback) {
        HttpRequester.send(223, url, json, callback);
    }

    public void getFollowList(String url, String json, HttpCallback callback) {
        HttpRequester.send(226, url, json, callback);
    }

    public void getMoreFollowList(String url, String json, HttpCallback callback) {
        HttpRequester.send(227, url, json, callback);
    }

    public void post(String url, String json, HttpCallback callback) {
        HttpRequester.send(228, url, json, callback);
    }

    public void postPage(String url, String json, HttpCallback callback) {
        HttpRequester.send(229, url, json, callback);
    }
}
