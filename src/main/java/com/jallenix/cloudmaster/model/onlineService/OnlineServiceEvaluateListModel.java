/*
 * Response wrapper for a page of evaluations: besides the error and state inherited from
 * BaseModel, it holds a page count and one OnlineServiceEvaluateMiddleResult payload.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 创建 线上服务评价列表model
 */

public class OnlineServiceEvaluateListModel extends BaseModel {
    private int page_count;  // 页数
    private OnlineServiceEvaluateMiddleResult msg;

    public OnlineServiceEvaluateListModel() {
    }

    /**
     * Arguments go error, page_count, state, msg; page_count and state are both int, so swapping
     * them still compiles.
     */
    public OnlineServiceEvaluateListModel(String error, int page_count, int state, OnlineServiceEvaluateMiddleResult msg) {
        this.error = error;
        this.page_count = page_count;
        this.state = state;
        this.msg = msg;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public OnlineServiceEvaluateMiddleResult getMsg() {
        return msg;
    }

    public void setMsg(OnlineServiceEvaluateMiddleResult msg) {
        this.msg = msg;
    }
}
