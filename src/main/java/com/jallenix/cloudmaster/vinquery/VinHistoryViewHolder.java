/*
 * Holds the VIN text and the query button, itself a TextView, of one history row, found once by id
 * when the holder is created.
 */
package com.jallenix.cloudmaster.vinquery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class VinHistoryViewHolder extends RecyclerView.ViewHolder {

    public TextView vinName;
    public TextView queryButton;

    public VinHistoryViewHolder(View itemView) {
        super(itemView);
        vinName = (TextView) itemView.findViewById(R.id.tv_vin_item_name);
        queryButton = (TextView) itemView.findViewById(R.id.tv_vin_item_query);
    }
}
