/*
 * Each payment outcome (success, failure or cancel) arrives with an integer code.
 */
package com.jallenix.cloudmaster.listener;

/**
 * 微信支付结果
 */
public interface WeChatPayListener {

    void showSucceedPage(int code);

    void showFailPage(int code);

    void onPayCancel(int code);
}
