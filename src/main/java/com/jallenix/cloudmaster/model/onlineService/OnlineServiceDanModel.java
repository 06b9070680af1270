/*
 * Wraps the list of online service levels returned in msg; each entry is an
 * OnlineServiceDanResult.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * 线上服务等级列表model
 */
public class OnlineServiceDanModel extends BaseModel {
    private List<OnlineServiceDanResult> msg;

    public List<OnlineServiceDanResult> getMsg() {
        return msg;
    }
}
