/*
 * Binds one data object onto a RecyclerView view holder.
 */
package com.jallenix.cloudmaster.callbacks;

import android.support.v7.widget.RecyclerView;

public interface ItemBindListener {

    void onItemBind(RecyclerView.ViewHolder holder, Object data);

}
