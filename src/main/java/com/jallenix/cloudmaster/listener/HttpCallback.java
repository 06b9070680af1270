package com.jallenix.cloudmaster.listener;

/**
 * The same reply callback as callback.HttpCallback, under its other package.
 */
public interface HttpCallback extends com.jallenix.cloudmaster.callback.HttpCallback {
}
