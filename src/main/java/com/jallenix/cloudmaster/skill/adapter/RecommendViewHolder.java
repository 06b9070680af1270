/*
 * Holder for a recommended-skill row in RecommendAdapter. It caches the rounded cover image and
 * the title, author and price texts. The adapter formats the author and price before setting them,
 * so these views only display finished text.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class RecommendViewHolder extends RecyclerView.ViewHolder {
    public SelectableRoundedImageView coverView;
    public TextView titleView, userView, priceView;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        coverView = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_main_skill_content_bg);
        titleView = (TextView) itemView.findViewById(R.id.tv_main_skill_content_title);
        userView = (TextView) itemView.findViewById(R.id.tv_main_skill_content_user);
        priceView = (TextView) itemView.findViewById(R.id.tv_main_skill_content_price);
    }
}
