/*
 * The default methods chain onResult to onResponse to onHttpResult, which does nothing, so
 * overriding a later name also catches calls made through earlier names.
 */
package com.jallenix.cloudmaster.callback;

/**
 * 旧版本请求回调：(请求码, 错误码 -100 表示网络失败, 返回的 JSON 文本)。
 * 实现类各自实现其中一个名字，其余名字转到它上面。
 */
public interface HttpCallback {

    default void onResult(int code, int errCode, Object json) {
        onResponse(code, errCode, json);
    }

    default void onResponse(int code, int errCode, Object json) {
        onHttpResult(code, errCode, json);
    }

    default void onHttpResult(int code, int errCode, Object json) {
    }
}
