/*
 * Fills a RecyclerView with account orders that are still open, one item_account_order_layout row
 * each. setOrders replaces the list and addOrders extends it, and both redraw every row.
 * onBindViewHolder picks a type label from product_type and status, picks a status text and colour
 * for the price slot, and fills in the title, date and cover. Tapping a row passes that row's
 * order to the ValueListener, if one is set.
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

public class PendingOrderAdapter extends RecyclerView.Adapter<PendingOrderViewHolder> {
    private List<AccountOrderResult> orders = new ArrayList<>();
    private ValueListener listener;
    private int selectedPosition = -1;


    /**
     * Keeps the caller's list object itself, so later addOrders calls append into it. The list
     * must not be null, because getItemCount calls size on it.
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
    public PendingOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_account_order_layout, parent, false);
        return new PendingOrderViewHolder(view);
    }


    @Override
    public void onBindViewHolder(PendingOrderViewHolder holder, final int position) {
        // Type label: product_type 1 and 2 each have their own text, and status 7 switches the
        // text for type 2. Any other product_type, such as 0 or 3, falls through to the final
        // label.
        final AccountOrderResult order = orders.get(position);
        if(order.getProduct_type() == 1){
            holder.productTypeView.setText("被购买的技能");
        }else if(order.getProduct_type() == 2){
            if(order.getStatus() == 7){
                holder.productTypeView.setText("你申请下架的服务");
            }else {
                holder.productTypeView.setText("你接受的在线服务");
            }
        }else {
            holder.productTypeView.setText("被购买的课程");
        }
        // The price slot shows a status text instead of an amount. Statuses 3 and 7 use the
        // order_selected_title colour, while 9 and every other status use order_item_error. Each
        // branch sets the colour because a recycled holder keeps the previous row's colour.
        if(order.getStatus() == 3) {
            holder.priceView.setText("等待结算");
            holder.priceView.setTextColor(AppContext.getColor(R.color.order_selected_title));
        }else if(order.getStatus() == 7){
            holder.priceView.setText("等待退款");
            holder.priceView.setTextColor(AppContext.getColor(R.color.order_selected_title));
        }else if(order.getStatus() == 9){
            holder.priceView.setText("退款失败");
            holder.priceView.setTextColor(AppContext.getColor(R.color.order_item_error));
        }else {
            holder.priceView.setText("结算失败");
            holder.priceView.setTextColor(AppContext.getColor(R.color.order_item_error));
        }
        holder.titleView.setText(order.getTitle());
        holder.dateView.setText(DateUtils.formatDateTimeStrict(DateUtils.parseDateTime(order.getCreate_date())));
        // Loads the cover through the application context, so the request is tied to the
        // application's lifecycle rather than to a screen.
        Glide.with(AppContext.getAppContext()).load(order.getConver_img()).into(holder.coverView);
        // A new listener is attached on every bind, so a recycled holder reports the order it
        // currently shows, not the one it was created for.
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
