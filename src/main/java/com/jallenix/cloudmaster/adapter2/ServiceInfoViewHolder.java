/*
 * Caches the seven views of one row for ServiceInfoAdapter, found once by id when the row is
 * created so each bind only sets values and listeners.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class ServiceInfoViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public TextView priceText;

    public TextView danText;

    public TextView nameText;

    /**
     * A TextView used as a tap target; ServiceInfoAdapter attaches its click listener on each
     * bind.
     */
    public TextView receptionButton;

    public SelectableRoundedImageView portrait;

    public TextView vehicleText;

    /**
     * Each lookup is cast to its field's type, so the row layout must hold these ids with matching
     * view types.
     */
    public ServiceInfoViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_search_service_item_title);
        priceText = (TextView) itemView.findViewById(R.id.tv_search_service_item_price);
        danText = (TextView) itemView.findViewById(R.id.tv_search_service_item_dan);
        nameText = (TextView) itemView.findViewById(R.id.tv_search_service_item_name);
        receptionButton = (TextView) itemView.findViewById(R.id.tv_search_service_item_reception);
        portrait = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_search_service_item_icon);
        vehicleText = (TextView) itemView.findViewById(R.id.tv_search_service_item_vehicle);
    }
}
