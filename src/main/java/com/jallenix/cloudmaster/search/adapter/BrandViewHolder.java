/*
 * Row holder for the brand list in SearchBrandAdapter. It looks up the name text and the icon
 * image once, when the row is created, so each bind only has to set their contents.
 */
package com.jallenix.cloudmaster.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class BrandViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    ImageView iconView;
    public BrandViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_search_brand_item_name);
        iconView = (ImageView) itemView.findViewById(R.id.iv_search_brand_item_picture);
    }
}
