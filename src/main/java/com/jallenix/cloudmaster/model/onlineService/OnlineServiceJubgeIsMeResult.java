/*
 * Carries the user's relation to an online service as a bare int in msg.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 判断与线上服务的关系model
 */
public class OnlineServiceJubgeIsMeResult extends BaseModel {
    private int msg;

    public int getMsg() {
        return msg;
    }
}
