/*
 * Response wrapper that pairs the error text and state code inherited from BaseModel with one
 * OnlineServiceChatChanlResult payload held in msg.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 创建 创建聊天频道model
 */
public class OnlineServiceChatChanlModel extends BaseModel {
    private OnlineServiceChatChanlResult msg;

    /**
     * The no-argument form leaves msg null until setMsg is called.
     */
    public OnlineServiceChatChanlModel() {
    }

    public OnlineServiceChatChanlModel(String error, int state, OnlineServiceChatChanlResult msg) {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    public OnlineServiceChatChanlResult getMsg() {
        return msg;
    }

    public void setMsg(OnlineServiceChatChanlResult msg) {
        this.msg = msg;
    }
}
