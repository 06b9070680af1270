/*
 * Forwards query requests to HttpRequester.send and chooses only the request code; the URL and
 * JSON pass through unchanged, and the callback later gets that code back with the reply. One
 * instance is made on the first getInstance call and reused.
 */
package com.jallenix.cloudmaster.tools;

import com.jallenix.cloudmaster.callback.HttpCallback;

/**
 * 旧版本的查询请求类：品牌 114，车型 115，年款 116，搜索 117/118，系统模块 119
 */
public class HttpClient2 {
    private static HttpClient2 instance;

    public static HttpClient2 getInstance() {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }

    /**
     * getAllBrand and postBrandList both send 114, so their replies look the same to a callback.
     */
    public void getAllBrand(String url, String json, HttpCallback callback) {
        HttpRequester.send(114, url, json, callback);
    }

    public void postBrandList(String url, String json, HttpCallback callback) {
        HttpRequester.send(114, url, json, callback);
    }

    public void getSubSeries(String url, String json, HttpCallback callback) {
        HttpRequester.send(115, url, json, callback);
    }

    public void getCar(String url, String json, HttpCallback callback) {
        HttpRequester.send(116, url, json, callback);
    }

    public void postSearch(String url, String json, HttpCallback callback) {
        HttpRequester.send(117, url, json, callback);
    }

    public void postSearchPage(String url, String json, HttpCallback callback) {
        HttpRequester.send(118, url, json, callback);
    }

    /**
     * getModules and postModuleList both send 119, so their replies share one code.
     */
    public void getModules(String url, String json, HttpCallback callback) {
        HttpRequester.send(119, url, json, callback);
    }

    public void postModuleList(String url, String json, HttpCallback callback) {
        HttpRequester.send(119, url, json, callback);
    }
}
