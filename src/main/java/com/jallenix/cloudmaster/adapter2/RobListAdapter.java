/*
 * Lists OnlineServiceRobListResult entries, each showing a portrait, name, star rating,
 * good-review and order counts and a left message. Tapping a row calls AddRemoveListener.onAdd,
 * and tapping the picker label, which is visible only in mode 1, calls onRemove. setItems replaces
 * the list and addItems appends to it, and both refresh every row.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.AddRemoveListener;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceRobListResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class RobListAdapter extends RecyclerView.Adapter {
    private List<OnlineServiceRobListResult> robItems = new ArrayList<>();
    /**
     * Not null-checked when a tap arrives, so setListener must be called before rows can be
     * tapped.
     */
    private AddRemoveListener listener;
    /**
     * 0 hides the picker label on every row and 1 shows it; setMode does not refresh the list, so
     * call it before setItems or addItems for the change to reach rows already bound.
     */
    private int mode = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RobListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<OnlineServiceRobListResult> items) {
        this.robItems = items;
        notifyDataSetChanged();
    }

    public void addItems(List<OnlineServiceRobListResult> items) {
        this.robItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(AddRemoveListener listener) {
        this.listener = listener;
    }

    public RobListViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = AppContext
                .inflateLayoutWithParent(
                        R.layout.item_online_service_info_rob_layout,
                        parent,
                        false);
        return new RobListViewHolder(itemView);
    }

    public void bindHolder(RobListViewHolder holder, int position) {
        final OnlineServiceRobListResult robItem = robItems.get(position);
        // Only a placeholder is set, shown while the portrait is loading.
        Glide.with(AppContext.getAppContext())
                .load(robItem.getPortrait())
                .placeholder(R.mipmap.me_accountpicture)
                .into(holder.portrait);
        holder.nameText.setText(robItem.getName());
        // With no orders the rating is 0, which also keeps the division below from dividing by
        // zero.
        if(robItem.getOrder_quantity() == 0) {
            holder.ratingBar.setSelectedNumber(0);
        } else {
            // The star count is the total score divided by the order count; for example a score of
            // 14 over 3 orders gives 4 when both getters return ints, since integer division drops
            // the remainder.
            holder.ratingBar.setSelectedNumber(robItem.getFraction() / robItem.getOrder_quantity());
        }
        holder.degreeText.setText("好评数  " + robItem.getDegree_quantity());
        holder.orderText.setText("接单数  " + robItem.getOrder_quantity());
        holder.leaveMessageText.setText(robItem.getLeaving_message());
        // Any mode other than 1, not only 0, hides the label.
        holder.pickerText.setVisibility(mode == 1 ? View.VISIBLE: View.GONE);
        // The picker label reports onRemove with the item captured for this bind.
        holder.pickerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemove(robItem);
            }
        });

        // A tap on the row itself reports onAdd with the same captured item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdd(robItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return robItems.size();
    }
}
