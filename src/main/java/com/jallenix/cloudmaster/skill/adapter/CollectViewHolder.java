/*
 * Holder for a collected-skill row in SkillCollectAdapter. It finds the cover icon, title, author
 * name, play count, comment count and delete area once, at creation. The adapter fills the texts
 * and the image, and attaches separate click handlers to the whole row and to deleteView.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class CollectViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView, nameView, playCountView, commentCountView;
    /**
     * A tap on this area is handled apart from a tap on the row. It reaches the listener's
     * onItemSwipe instead of onItemClick.
     */
    public LinearLayout deleteView;

    public CollectViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_skill_collect_item_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_skill_collect_item_title);
        nameView = (TextView) itemView.findViewById(R.id.tv_skill_collect_item_name);
        playCountView = (TextView) itemView.findViewById(R.id.tv_skill_collect_item_playCount);
        commentCountView = (TextView) itemView.findViewById(R.id.tv_skill_collect_item_commentCount);
        deleteView = (LinearLayout) itemView.findViewById(R.id.ll_skill_collect_delete);
    }
}
