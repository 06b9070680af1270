/*
 * Wraps one page of online service search hits in msg, along with page_count for the search.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * 线上服务搜索列表model
 */
public class SearchOnlineServiceModel extends BaseModel {
    private List<OnlineServiceInfoResult> msg;
    private int page_count;

    public List<OnlineServiceInfoResult> getMsg() {
        return msg;
    }

    public int getPage_count() {
        return page_count;
    }
}
