/*
 * Wraps a single CloudClassPostDetailResult as msg, alongside the error and state inherited from
 * BaseModel. It is set either through the three-argument constructor or through the no-argument
 * one plus setMsg.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 描述：云课堂-帖子详情
 */
public class CloudClassPostDetailModel extends BaseModel {

    private CloudClassPostDetailResult msg;

    public CloudClassPostDetailModel() {
        super();
    }

    public CloudClassPostDetailModel(String error, int state, CloudClassPostDetailResult msg) {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    public CloudClassPostDetailResult getMsg() {
        return msg;
    }

    public void setMsg(CloudClassPostDetailResult msg) {
        this.msg = msg;
    }
}
