/*
 * Keeps the old follow list's calls working on AttentionAdapter, with each method forwarding to
 * its base counterpart. A selection callback reaches the listener as onItemClick and a deselection
 * as onAttentionClick, with the object passed through unchanged. setData replaces the items and
 * addData appends to them.
 */
package com.jallenix.cloudmaster.adapter.follow;

import com.jallenix.cloudmaster.adapter.attention.AttentionAdapter;
import com.jallenix.cloudmaster.callbacks.SelectionListener;
import com.jallenix.cloudmaster.listener.ItemActionListener;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionListResult;

import java.util.List;

/**
 * AttentionAdapter under the names the old follow list calls.
 */
public class FollowListAdapter extends AttentionAdapter {

    public void setAttentionVisibility(int visibility) {
        setButtonVisibility(visibility);
    }

    public void setItemActionListener(final ItemActionListener listener) {
        setListener(new SelectionListener() {
            @Override
            public void onSelected(Object selected) {
                listener.onItemClick(selected);
            }

            @Override
            public void onDeselected(Object deselected) {
                listener.onAttentionClick(deselected);
            }
        });
    }

    public void setData(List<HomePageAttentionListResult> list) {
        setItems(list);
    }

    public void addData(List<HomePageAttentionListResult> list) {
        addItems(list);
    }

    /**
     * The follow state goes to the base's updateAttention.
     */
    public void setAttentionState(boolean attention) {
        updateAttention(attention);
    }
}
