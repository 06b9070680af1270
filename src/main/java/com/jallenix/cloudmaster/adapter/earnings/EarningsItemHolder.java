/*
 * Holder for an earnings or withdrawal entry row, resolving the title, date, date label, amount
 * and state views once; EarningsAdapter fills all five for every type other than 0.
 */
package com.jallenix.cloudmaster.adapter.earnings;

import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class EarningsItemHolder extends BaseEarningsHolder {

    public TextView title, date, dateRemark, money, state;

    public EarningsItemHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_generalize_home_title);
        date = (TextView) itemView.findViewById(R.id.tv_generalize_home_date);
        dateRemark = (TextView) itemView.findViewById(R.id.tv_generalize_home_dateRemark);
        money = (TextView) itemView.findViewById(R.id.tv_generalize_home_money);
        state = (TextView) itemView.findViewById(R.id.tv_generalize_home_state);
    }

}
