/*
 * Wraps the reply to publishing an online service; its content comes back through getMsg as a
 * ReleaseOnlineServiceResult.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 发布线上服务model
 */
public class ReleaseOnlineServiceModel extends BaseModel {
    private ReleaseOnlineServiceResult msg;

    public ReleaseOnlineServiceResult getMsg() {
        return msg;
    }
}
