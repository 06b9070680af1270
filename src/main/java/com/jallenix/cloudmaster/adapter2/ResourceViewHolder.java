/*
 * Caches the picture view and the play-icon overlay of one resource row so
 * ResourceAdapter.bindHolder can set them without searching the layout again.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class ResourceViewHolder extends RecyclerView.ViewHolder {

    public SelectableRoundedImageView picture;

    public ImageView playIcon;

    public ResourceViewHolder(View itemView) {
        super(itemView);
        picture = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_onlineService_info_item_pic);
        playIcon = (ImageView) itemView.findViewById(R.id.iv_onlineService_info_videoPlay);
    }
}
