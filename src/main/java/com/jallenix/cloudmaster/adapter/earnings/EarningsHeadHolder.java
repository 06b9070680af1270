/*
 * Holder for an earnings heading row; its single title TextView receives the heading record's
 * content text.
 */
package com.jallenix.cloudmaster.adapter.earnings;

import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class EarningsHeadHolder extends BaseEarningsHolder {

    public TextView title;

    public EarningsHeadHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_generalize_item_head);
    }

}
