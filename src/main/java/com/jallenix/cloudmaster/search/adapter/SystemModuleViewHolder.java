/*
 * Holder for a system-module row. It caches the single title text view that
 * SearchSystemModuleAdapter fills on each bind.
 */
package com.jallenix.cloudmaster.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class SystemModuleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public SystemModuleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_single_item_title);
    }
}
