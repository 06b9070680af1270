/*
 * Forwards list requests to HttpRequester.send, and each method chooses one request code, so a
 * shared callback can tell the newest, first-page and refresh replies apart. One instance is made
 * on the first getInstance call and reused after.
 */
package com.jallenix.cloudmaster.tools;

import com.jallenix.cloudmaster.callback.HttpCallback;

/**
 * 旧版本的在线服务列表请求类：最新 126，首页 127，刷新 128
 */
public class SearchRequestManager {
    private static SearchRequestManager instance;

    public static SearchRequestManager getInstance() {
        if (instance == null) {
            instance = new SearchRequestManager();
        }
        return instance;
    }

    public void requestNewest(String url, String json, HttpCallback callback) {
        HttpRequester.send(126, url, json, callback);
    }

    public void requestList(String url, String json, HttpCallback callback) {
        HttpRequester.send(127, url, json, callback);
    }

    public void requestRefresh(String url, String json, HttpCallback callback) {
        HttpRequester.send(128, url, json, callback);
    }
}
