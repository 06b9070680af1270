package com.jallenix.cloudmaster.callback;

/**
 * Reply of one HTTP request: the request id, the result code (-100 when the request failed) and
 * the reply text. Screens implement it as onResult, onResponse or onHttpResult; each leads to the
 * next, so a caller may use any of the three names.
 */
public interface HttpCallback {

    default void onResult(int requestId, int code, Object data) {
        onResponse(requestId, code, data);
    }

    default void onResponse(int requestId, int code, Object data) {
        onHttpResult(requestId, code, data);
    }

    default void onHttpResult(int requestId, int code, Object data) {
        onResult(requestId, code, data);
    }
}
