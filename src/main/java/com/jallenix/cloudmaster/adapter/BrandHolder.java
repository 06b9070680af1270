/*
 * Holds the name text and picture views of one brand row, looked up once when the row is inflated
 * so that BrandAdapter only fills them on each bind.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

/**
 * @description 云搜--品牌ViewHolder
 */
class BrandHolder extends RecyclerView.ViewHolder {
    TextView name;
    ImageView picture;

    public BrandHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.tv_search_brand_item_name);
        picture = (ImageView) itemView.findViewById(R.id.iv_search_brand_item_picture);
    }
}
