/*
 * Response wrapper that adds one OnlineServiceFractionMidlleResult payload, msg, to the error text
 * and state code inherited from BaseModel.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 创建 创建线上服务积分model
 */

public class OnlineServiceFractionModel extends BaseModel {
    private OnlineServiceFractionMidlleResult msg;

    public OnlineServiceFractionModel() {
    }

    /**
     * Arguments go in the order error, state, msg.
     */
    public OnlineServiceFractionModel(String error, int state, OnlineServiceFractionMidlleResult msg) {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    public OnlineServiceFractionMidlleResult getMsg() {
        return msg;
    }

    public void setMsg(OnlineServiceFractionMidlleResult msg) {
        this.msg = msg;
    }
}
