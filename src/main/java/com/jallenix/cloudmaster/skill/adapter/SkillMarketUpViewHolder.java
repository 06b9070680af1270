/*
 * Caches the cover, title, account and price views of one skill card, looked up once by id when
 * the item view is created, so binding need not search again. The cover must be a
 * SelectableRoundedImageView and the other three views TextViews, or the casts fail.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class SkillMarketUpViewHolder extends RecyclerView.ViewHolder{

    public SelectableRoundedImageView coverImage;
    public TextView titleView;
    public TextView accountView;
    public TextView priceView;

    public SkillMarketUpViewHolder(View itemView) {
        super(itemView);
        coverImage = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_main_home_skillUp_img);
        titleView = (TextView) itemView.findViewById(R.id.tv_main_home_skillUp_title);
        accountView = (TextView) itemView.findViewById(R.id.tv_main_home_skillUp_account);
        priceView = (TextView) itemView.findViewById(R.id.tv_main_home_skillUp_price);
    }
}
