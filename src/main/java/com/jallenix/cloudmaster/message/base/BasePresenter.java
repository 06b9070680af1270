package com.jallenix.cloudmaster.message.base;

/**
 * 消息模块的presenter
 */
public interface BasePresenter extends com.jallenix.cloudmaster.presenter.base.BasePresenter {
}
