package com.jallenix.cloudmaster.listener;

import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.callbacks.ItemBindListener;

/**
 * A tapped row with its holder; adapters that report through ItemBindListener reach onItemClick.
 */
public interface ObjectClickListener extends ItemBindListener {

    void onItemClick(RecyclerView.ViewHolder holder, Object data);

    @Override
    default void onItemBind(RecyclerView.ViewHolder holder, Object data) {
        onItemClick(holder, data);
    }
}
