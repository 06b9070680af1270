/*
 * Holds the rounded cover image, title and price views of one engine oil item, found once by id so
 * EngineOliAdapter can fill them on each bind without further lookups.
 */
package com.jallenix.cloudmaster.vinquery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class EngineOliViewHolder extends RecyclerView.ViewHolder{
    public SelectableRoundedImageView coverImage;
    public TextView titleView;
    public TextView priceView;

    public EngineOliViewHolder(View itemView) {
        super(itemView);
        coverImage = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_engine_recommend_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_engine_recommend_title);
        priceView = (TextView) itemView.findViewById(R.id.tv_engine_recommend_price);
    }
}
