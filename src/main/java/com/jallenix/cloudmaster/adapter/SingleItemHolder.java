/*
 * ViewHolder that looks up one title TextView in its item view once, so binding code can set text
 * without repeated lookups.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class SingleItemHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public SingleItemHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_single_item_title);
    }

}
