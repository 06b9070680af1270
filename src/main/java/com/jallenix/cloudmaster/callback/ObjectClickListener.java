/*
 * Receivers get both the holder, with its views and position, and the row's data object.
 */
package com.jallenix.cloudmaster.callback;

import android.support.v7.widget.RecyclerView;

/**
 * 列表条目点击，带条目的 ViewHolder
 */
public interface ObjectClickListener {

    void onItemClick(RecyclerView.ViewHolder holder, Object data);
}
