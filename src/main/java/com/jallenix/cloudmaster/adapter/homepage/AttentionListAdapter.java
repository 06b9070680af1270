/*
 * Keeps the old fans list's calls working on SimpleAttentionAdapter by forwarding each method to
 * its base counterpart. A selection reaches the ItemActionListener as onItemClick and a
 * deselection as onItemLongClick. appendData adds to the current items instead of replacing them.
 */
package com.jallenix.cloudmaster.adapter.homepage;

import com.jallenix.cloudmaster.adapter.attention.SimpleAttentionAdapter;
import com.jallenix.cloudmaster.callback.ItemActionListener;
import com.jallenix.cloudmaster.callbacks.SelectionListener;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionListResult;

import java.util.List;

/**
 * SimpleAttentionAdapter under the names the old fans list calls.
 */
public class AttentionListAdapter extends SimpleAttentionAdapter {

    public void setItemActionListener(final ItemActionListener listener) {
        setListener(new SelectionListener() {
            @Override
            public void onSelected(Object selected) {
                listener.onItemClick(selected);
            }

            @Override
            public void onDeselected(Object deselected) {
                listener.onItemLongClick(deselected);
            }
        });
    }

    public void setData(List<HomePageAttentionListResult> list) {
        setItems(list);
    }

    public void appendData(List<HomePageAttentionListResult> list) {
        addItems(list);
    }
}
