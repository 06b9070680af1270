/*
 * Looks up the views of one online service row once when it is inflated. OnlineServiceAdapter then
 * sets their text and visibility and attaches its tap handlers on each bind. The fields are public
 * so the adapter can reach them directly.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class OnlineServiceViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView dateView;
    public TextView danView;
    public TextView stateView;
    public TextView infoView;
    /**
     * Unlike the other controls, the delete control is a LinearLayout, so its click handler covers
     * the whole layout and everything inside it.
     */
    public LinearLayout deleteView;
    public TextView historyView;
    public OnlineServiceViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.tv_onlineService_take_release_item_title);
        this.dateView = itemView.findViewById(R.id.tv_onlineService_take_release_item_date);
        this.danView = itemView.findViewById(R.id.tv_onlineService_take_release_item_dan);
        this.stateView = itemView.findViewById(R.id.tv_onlineService_take_release_item_state);
        this.infoView = itemView.findViewById(R.id.tv_onlineService_take_release_item_info);
        this.deleteView = itemView.findViewById(R.id.ll_onlineService_take_release_delete);
        this.historyView = itemView.findViewById(R.id.tv_onlineService_take_release_item_history);
    }

}
