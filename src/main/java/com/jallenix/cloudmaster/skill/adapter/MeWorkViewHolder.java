/*
 * Holder for a "my work" row in SkillMeWorkAdapter. It keeps the cover image and the title text
 * that each bind refills.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class MeWorkViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverView;
    public TextView titleView;

    public MeWorkViewHolder(View itemView) {
        super(itemView);
        coverView = (ImageView) itemView.findViewById(R.id.iv_main_me_mywork_item_bg);
        titleView = (TextView) itemView.findViewById(R.id.tv_main_me_mywork_item_title);
    }
}
