/*
 * Holder for a car-type group row in SearchCarTypeAdapter. It passes the owning ExpandableAdapter
 * to the library's base holder, as that constructor requires, and caches the title text view.
 */
package com.jallenix.cloudmaster.search.adapter;

import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class CarTypeGroupViewHolder extends com.yanzhenjie.recyclerview.ExpandableAdapter.ViewHolder {

    public TextView titleView;

    public CarTypeGroupViewHolder(View itemView, com.yanzhenjie.recyclerview.ExpandableAdapter adapter) {
        super(itemView, adapter);
        titleView = (TextView) itemView.findViewById(R.id.tv_search_brand_cartype_title);
    }
}
