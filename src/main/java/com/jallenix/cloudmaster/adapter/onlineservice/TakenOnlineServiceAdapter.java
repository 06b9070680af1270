/*
 * Lists the online services the user has taken, forwarding setItems to the base's setServices to
 * replace rows and addItems to addServices to append them.
 */
package com.jallenix.cloudmaster.adapter.onlineservice;

import com.jallenix.cloudmaster.adapter2.OnlineServiceAdapter;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;

import java.util.List;

/**
 * 我接的线上服务列表适配器
 */
public class TakenOnlineServiceAdapter extends OnlineServiceAdapter {

    public void setItems(List<OnlineServiceInfoResult> items) {
        setServices(items);
    }

    public void addItems(List<OnlineServiceInfoResult> items) {
        addServices(items);
    }
}
