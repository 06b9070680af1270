/*
 * Holds the views of one account-order row, looked up once when the row is inflated, so
 * PendingOrderAdapter can fill them on each bind without searching the layout again.
 */
package com.jallenix.cloudmaster.accountorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class PendingOrderViewHolder extends RecyclerView.ViewHolder {

    TextView productTypeView;
    TextView priceView;
    ImageView coverView;
    TextView titleView;
    TextView dateView;

    public PendingOrderViewHolder(View itemView) {
        super(itemView);
        // These ids come from item_account_order_layout. SettledOrderViewHolder looks up the same
        // ids in the same layout.
        this.productTypeView = itemView.findViewById(R.id.tv_order_item_productType);
        this.priceView = itemView.findViewById(R.id.tv_order_item_price);
        this.coverView = itemView.findViewById(R.id.iv_order_item_cover);
        this.titleView = itemView.findViewById(R.id.tv_order_item_title);
        this.dateView = itemView.findViewById(R.id.tv_order_item_date);
    }

}
