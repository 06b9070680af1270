package com.jallenix.cloudmaster.listener;

/**
 * 旧包名下的 callback.HttpCallback
 */
public interface HttpCallback extends com.jallenix.cloudmaster.callback.HttpCallback {
}
