/*
 * The same three row gestures as ViewHolderActionListener (click, long click and swipe), each
 * passing the RecyclerView holder and its data.
 */
package com.jallenix.cloudmaster.callbacks;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderEventListener {

    void onItemClick(RecyclerView.ViewHolder holder, Object data);

    void onItemLongClick(RecyclerView.ViewHolder viewHolder, Object data);

    void onItemSwipe(RecyclerView.ViewHolder holder, Object data);
}
