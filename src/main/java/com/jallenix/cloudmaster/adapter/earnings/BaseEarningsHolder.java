/*
 * Common holder type that lets EarningsAdapter return head and entry holders from one method.
 */
package com.jallenix.cloudmaster.adapter.earnings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class BaseEarningsHolder extends RecyclerView.ViewHolder {

    public BaseEarningsHolder(View itemView) {
        super(itemView);
    }

}
