/*
 * Holds the background image, title text and review-state icon of one work item, found once by id
 * when the holder is created, so SkillMarketMeWorkAdapter can fill them on each bind.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

/**
 * 我的作品的itemview
 */
class SkillMarketMeWorkViewHolder extends RecyclerView.ViewHolder{

    public ImageView background;
    public TextView titleView;
    public ImageView stateIcon;

    public SkillMarketMeWorkViewHolder(View itemView) {
        super(itemView);
        background = (ImageView) itemView.findViewById(R.id.iv_main_me_mywork_item_bg);
        titleView = (TextView) itemView.findViewById(R.id.tv_main_me_mywork_item_title);
        stateIcon = (ImageView) itemView.findViewById(R.id.iv_main_me_mywork_item_state);

    }
}
