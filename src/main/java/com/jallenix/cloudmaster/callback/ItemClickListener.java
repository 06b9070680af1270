package com.jallenix.cloudmaster.callback;

import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.callbacks.ItemBindListener;

/**
 * A tapped list row. The search screen takes the row's holder with its item, the online-service
 * home takes the item alone and also hears taps on the poster. Adapters that report through
 * ItemBindListener reach onItemClick.
 */
public interface ItemClickListener extends ItemBindListener {

    default void onItemClick(RecyclerView.ViewHolder holder, Object data) {
        onItemClick(data);
    }

    default void onItemClick(Object data) {
    }

    default void onUserClick(Object data) {
    }

    @Override
    default void onItemBind(RecyclerView.ViewHolder holder, Object data) {
        onItemClick(holder, data);
    }
}
