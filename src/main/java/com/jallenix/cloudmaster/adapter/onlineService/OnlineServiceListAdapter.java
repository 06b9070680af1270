/*
 * Forwards the online-service list's calls to ServiceInfoAdapter, setting or appending rows
 * through the base and turning the base's two data events into the listener's clicks.
 */
package com.jallenix.cloudmaster.adapter.onlineService;

import com.jallenix.cloudmaster.adapter2.ServiceInfoAdapter;
import com.jallenix.cloudmaster.callback.ItemClickListener;
import com.jallenix.cloudmaster.callbacks.DataChangeListener;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;

import java.util.List;

/**
 * 线上服务列表适配器
 */
public class OnlineServiceListAdapter extends ServiceInfoAdapter {

    public void setData(List<OnlineServiceInfoResult> data) {
        setInfos(data);
    }

    public void addData(List<OnlineServiceInfoResult> data) {
        addInfos(data);
    }

    public void setItemClickListener(final ItemClickListener listener) {
        // Resolves to the base's DataChangeListener overload; added maps to onItemClick and
        // removed to onUserClick, where the search adapter maps added to onServiceClick.
        setItemClickListener(new DataChangeListener() {
            @Override
            public void onDataAdded(Object addedData) {
                listener.onItemClick(addedData);
            }

            @Override
            public void onDataRemoved(Object removedData) {
                listener.onUserClick(removedData);
            }
        });
    }
}
