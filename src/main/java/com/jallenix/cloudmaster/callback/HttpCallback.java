package com.jallenix.cloudmaster.callback;

/**
 * Reply of the old HTTP clients: the request's code, an error code (-100 on network failure) and
 * the reply text. Implementors write one of the three names; the others lead to it.
 */
public interface HttpCallback {

    default void onResult(int what, int code, Object result) {
        onResponse(what, code, result);
    }

    default void onResponse(int what, int code, Object result) {
        onHttpResult(what, code, result);
    }

    default void onHttpResult(int what, int code, Object result) {
        onResult(what, code, result);
    }
}
