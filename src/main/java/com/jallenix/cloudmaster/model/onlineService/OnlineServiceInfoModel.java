/*
 * Wraps the details of one online service, read through getMsg as an OnlineServiceInfoResult.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 线上服务详情model
 */
public class OnlineServiceInfoModel extends BaseModel {
    private OnlineServiceInfoResult msg;

    public OnlineServiceInfoResult getMsg() {
        return msg;
    }
}
