/*
 * Caches the title, date, dan and state labels plus the four action views of one row, found once
 * by id so TakeReleaseAdapter can set text, colour, visibility and click listeners on each bind.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class TakeReleaseViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public TextView dateText;

    public TextView danText;

    public TextView stateText;

    /**
     * The info and sold-out actions are TextViews used as buttons; TakeReleaseAdapter ties each of
     * the four action views to different online_state values, so at most one of them is visible at
     * a time.
     */
    public TextView infoButton;

    public TextView soldOutButton;

    /**
     * The delete and repeal actions are whole LinearLayouts, and the adapter sets their click
     * listeners on the layout itself rather than on a child view.
     */
    public LinearLayout deleteLayout;

    public LinearLayout repealLayout;

    /**
     * Each lookup is cast to its field's type, so the row layout must hold all eight ids with
     * matching view types.
     */
    public TakeReleaseViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_onlineService_take_release_item_title);
        dateText = (TextView) itemView.findViewById(R.id.tv_onlineService_take_release_item_date);
        danText = (TextView) itemView.findViewById(R.id.tv_onlineService_take_release_item_dan);
        stateText = (TextView) itemView.findViewById(R.id.tv_onlineService_take_release_item_state);
        infoButton = (TextView) itemView.findViewById(R.id.tv_onlineService_take_release_item_info);
        soldOutButton = (TextView) itemView.findViewById(R.id.tv_onlineService_take_release_item_soldOut);
        deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_onlineService_take_release_delete);
        repealLayout = (LinearLayout) itemView.findViewById(R.id.ll_onlineService_take_release_repeal);
    }
}
