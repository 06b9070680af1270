/*
 * Holds the login entry points and the static send that the other request classes here also call.
 * Each method picks a request code and passes the URL, JSON and callback to send, which hands them
 * to the shared Submitter. Pairs such as loginByWeChat and requestWeChatLogin share a code, so
 * they behave the same.
 */
package com.jallenix.cloudmaster.tools;

import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.tools.submit.Submitter;

/**
 * 旧版本的登录请求类：把 JSON 发到 url，结果以各自的请求码交给回调
 */
public class HttpRequester {
    private static HttpRequester instance;

    public static HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    public void loginByPassword(String url, String json, HttpCallback callback) {
        send(100, url, json, callback);
    }

    public void requestVerificationLogin(String url, String json, HttpCallback callback) {
        send(101, url, json, callback);
    }

    public void requestLoginVerificationCode(String url, String json, HttpCallback callback) {
        send(102, url, json, callback);
    }

    public void requestUpdateCode(String url, String json, HttpCallback callback) {
        send(102, url, json, callback);
    }

    public void loginByWeChat(String url, String json, HttpCallback callback) {
        send(123, url, json, callback);
    }

    public void requestWeChatLogin(String url, String json, HttpCallback callback) {
        send(123, url, json, callback);
    }

    public void loginByQq(String url, String json, HttpCallback callback) {
        send(176, url, json, callback);
    }

    public void requestQqLogin(String url, String json, HttpCallback callback) {
        send(176, url, json, callback);
    }

    /**
     * 后台发送，回到主线程后回调 onResult(code, errCode, 返回文本)；没有返回时 errCode 为 -100。
     * 其他旧版本请求类也经由这里发送。
     */
    public static void send(int code, String url, String json, HttpCallback callback) {
        // callback::onResult adapts the HttpCallback to the listener type Submitter expects.
        // Submitter posts off the main thread, and a null URL, a failed call or a reply outside
        // 200 to 299 all become errCode -100.
        Submitter.getInstance().send(code, url, json, callback::onResult);
    }
}
