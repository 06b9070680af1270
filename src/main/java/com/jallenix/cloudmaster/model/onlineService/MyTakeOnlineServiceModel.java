/*
 * Wraps one page of online services, either those the user published or those the user took, as
 * msg, with page_count next to it.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * 我发布的、我接的线上服务列表model
 */
public class MyTakeOnlineServiceModel extends BaseModel {
    private List<OnlineServiceInfoResult> msg;
    private int page_count;

    public List<OnlineServiceInfoResult> getMsg() {
        return msg;
    }

    public int getPage_count() {
        return page_count;
    }
}
