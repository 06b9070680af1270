/*
 * Response wrapper for a page of the order-grab list: alongside the error and state inherited from
 * BaseModel, it carries one OnlineServiceRobMiddleResult payload and a page count.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 创建 线上服务抢单列表model
 */

public class OnlineServiceRobListModel extends BaseModel {
    private OnlineServiceRobMiddleResult msg;
    private int page_count;

    public OnlineServiceRobListModel() {
    }

    /**
     * Arguments go error, msg, page_count, state, which differs from the evaluation list model,
     * where page_count comes before state and msg comes last.
     */
    public OnlineServiceRobListModel(String error, OnlineServiceRobMiddleResult msg, int page_count, int state) {
        this.error = error;
        this.msg = msg;
        this.page_count = page_count;
        this.state = state;
    }

    public OnlineServiceRobMiddleResult getMsg() {
        return msg;
    }

    public void setMsg(OnlineServiceRobMiddleResult msg) {
        this.msg = msg;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
