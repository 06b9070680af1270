/*
 * Keeps the icon and title views of one item-type row, found once when the holder is created so
 * that an adapter can set them on each bind.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class ItemTypeHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;

    public ItemTypeHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.iv_item_type_icon);
        title = (TextView) itemView.findViewById(R.id.tv_item_type_title);
    }
}
