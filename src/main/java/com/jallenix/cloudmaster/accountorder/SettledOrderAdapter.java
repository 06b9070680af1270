/*
 * Fills a RecyclerView with finished account orders, using the same row layout as the pending
 * list. Orders come in through setOrders or addOrders, each followed by a full redraw.
 * onBindViewHolder chooses a completion label from product_type and status and shows an amount
 * from one of two fields, then the title, date and cover. A row tap passes its order to the
 * ValueListener when one is set.
 */
package com.jallenix.cloudmaster.accountorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ValueListener;
import com.jallenix.cloudmaster.model.account.AccountOrderResult;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SettledOrderAdapter extends RecyclerView.Adapter<SettledOrderViewHolder> {
    private List<AccountOrderResult> orders = new ArrayList<>();
    private ValueListener listener;
    private int selectedPosition = -1;


    /**
     * Stores the caller's list object itself, not a copy, so addOrders appends into that same
     * list. It must not be null.
     */
    public void setOrders(List<AccountOrderResult> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public void addOrders(List<AccountOrderResult> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public SettledOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_account_order_layout, parent, false);
        return new SettledOrderViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SettledOrderViewHolder holder, final int position) {
        final AccountOrderResult order = orders.get(position);
        // Status 8 changes the label only for product_type 2. Any product_type other than 1 or 2
        // gets the final label.
        if(order.getProduct_type() == 1){
            holder.productTypeView.setText("被购买了的技能已结算完成");
        }else if(order.getProduct_type() == 2){
            if(order.getStatus() == 8){
                holder.productTypeView.setText("你申请下架的服务已退款完成");
            }else {
                holder.productTypeView.setText("你接受的在线服务已结算完成");
            }
        }else {
            holder.productTypeView.setText("被购买的课程已结算完成");
        }
        // The amount comes from getPayment only when product_type is 2 and status is 8. For
        // example, type 2 with status 8 shows the payment, while type 1 with status 8, or type 2
        // with status 5, shows getSettle_accounts.
        if(order.getProduct_type() == 2 && order.getStatus() == 8){
            holder.priceView.setText("￥" + order.getPayment());
        }else {
            holder.priceView.setText("￥" + order.getSettle_accounts());
        }
        holder.titleView.setText(order.getTitle());
        holder.dateView.setText(DateUtils.formatDateTimeStrict(DateUtils.parseDateTime(order.getCreate_date())));
        Glide.with(AppContext.getAppContext()).load(order.getConver_img()).into(holder.coverView);
        // Rebinding replaces the listener, so a tap always reports the order currently bound to
        // this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onValueChanged(order);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return orders.size();
    }
}
