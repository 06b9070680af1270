/*
 * Feeds online-service search results to ServiceInfoAdapter. setData replaces rows and addData
 * appends them through the base, and clicks reach an ItemClickListener through a
 * DataChangeListener wrapper.
 */
package com.jallenix.cloudmaster.adapter.onlineService;

import com.jallenix.cloudmaster.adapter2.ServiceInfoAdapter;
import com.jallenix.cloudmaster.callback.ItemClickListener;
import com.jallenix.cloudmaster.callbacks.DataChangeListener;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;

import java.util.List;

/**
 * Online-service search results: the service rows with the poster's portrait.
 */
public class OnlineServiceAdapter extends ServiceInfoAdapter {

    public void setData(List<OnlineServiceInfoResult> infos) {
        setInfos(infos);
    }

    public void addData(List<OnlineServiceInfoResult> infos) {
        addInfos(infos);
    }

    /**
     * The reception button opens the service, the portrait its poster.
     */
    public void setItemClickListener(final ItemClickListener listener) {
        // This calls the base's overload that takes a DataChangeListener, not this method again;
        // onDataAdded maps to onServiceClick and onDataRemoved to onUserClick.
        setItemClickListener(new DataChangeListener() {
            @Override
            public void onDataAdded(Object item) {
                listener.onServiceClick(item);
            }

            @Override
            public void onDataRemoved(Object item) {
                listener.onUserClick(item);
            }
        });
    }
}
