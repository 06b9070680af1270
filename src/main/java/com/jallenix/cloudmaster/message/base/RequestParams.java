package com.jallenix.cloudmaster.message.base;

/**
 * 消息模块的请求参数
 */
public class RequestParams extends com.jallenix.cloudmaster.presenter.base.RequestParams {
}
