/*
 * Holder for a year row under a car-type group in SearchCarTypeAdapter. Like the group holder, it
 * hands the adapter to the library base and caches its single subtitle view.
 */
package com.jallenix.cloudmaster.search.adapter;

import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class CarTypeSubViewHolder extends com.yanzhenjie.recyclerview.ExpandableAdapter.ViewHolder {
    public TextView subTitleView;

    public CarTypeSubViewHolder(View itemView, com.yanzhenjie.recyclerview.ExpandableAdapter adapter) {
        super(itemView, adapter);
        subTitleView = (TextView) itemView.findViewById(R.id.tv_search_brand_cartype_sub_title);
    }
}
