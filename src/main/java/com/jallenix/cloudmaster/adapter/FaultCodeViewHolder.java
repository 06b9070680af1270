/*
 * Holds the single title view of a fault-code row, found by the id shared with the other
 * single-text rows.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class FaultCodeViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public FaultCodeViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_single_item_title);
    }
}
