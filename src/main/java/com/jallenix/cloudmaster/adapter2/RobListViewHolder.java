/*
 * Holds the seven views of one row built by RobListAdapter, looked up once when the row is created
 * so each rebind can set the texts, the rating and the picker label's visibility directly.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.RatingBar;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class RobListViewHolder extends RecyclerView.ViewHolder {

    public SelectableRoundedImageView portrait;

    public TextView nameText;

    public RatingBar ratingBar;

    public TextView degreeText;

    public TextView orderText;

    public TextView leaveMessageText;

    public TextView pickerText;

    /**
     * Each lookup is cast to its field's type, so the row layout must hold every one of these ids
     * with the matching view type; the rating view has to be the app's own RatingBar, whose
     * setSelectedNumber the adapter calls.
     */
    public RobListViewHolder(View itemView) {
        super(itemView);
        portrait = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_onlineService_robItem_icon);
        nameText = (TextView) itemView.findViewById(R.id.tv_onlineService_robItem_name);
        ratingBar = (RatingBar) itemView.findViewById(R.id.onlineService_robItem_ratingBar);
        degreeText = (TextView) itemView.findViewById(R.id.tv_onlineService_robItem_degree);
        orderText = (TextView) itemView.findViewById(R.id.tv_onlineService_robITem_order);
        leaveMessageText = (TextView) itemView.findViewById(R.id.tv_onlineService_robItem_leaveMessage);
        pickerText = (TextView) itemView.findViewById(R.id.tv_onlineService_robItem_picker);
    }
}
