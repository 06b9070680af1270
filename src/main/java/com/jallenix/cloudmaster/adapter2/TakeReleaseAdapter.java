/*
 * Lists service orders with title, update date, dan value and a status label whose text and colour
 * come from online_state. Each state shows only its own action: the info button in state 2, the
 * sold-out button in state 1, the delete area in states 3, 4 and 8, and the repeal area in state
 * 0. Every tap first records the row in selectedPosition and refreshes the list, so only that row
 * is drawn selected, then calls the matching ItemEventListener method. removeSelected uses that
 * record to drop the last tapped row.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemEventListener;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TakeReleaseAdapter extends RecyclerView.Adapter {
    private List<OnlineServiceInfoResult> items = new ArrayList<>();
    /**
     * Not null-checked when a tap arrives, so setListener must be called before any row can be
     * tapped.
     */
    private ItemEventListener listener;
    /**
     * Adapter position of the last tapped row, or -1 for none; bindHolder compares it with each
     * row's position so that one row alone is marked selected.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TakeReleaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<OnlineServiceInfoResult> items) {
        // The passed list object is kept, so addItems and removeSelected change it directly.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<OnlineServiceInfoResult> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * Call only after a tap has set selectedPosition, since it starts at -1. The value is reset
     * to -1 after the removal.
     */
    public void removeSelected() {
        items.remove(selectedPosition);
        selectedPosition = -1;
        // Every row is rebound because all rows after the removed one move up a position and their
        // click listeners hold the positions captured at bind time.
        notifyDataSetChanged();
    }

    public TakeReleaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = AppContext
                .inflateLayoutWithParent(
                        R.layout.item_online_service_take_and_release_layout,
                        parent,
                        false);
        return new TakeReleaseViewHolder(itemView);
    }

    public void bindHolder(TakeReleaseViewHolder holder, final int position) {
        final OnlineServiceInfoResult info = items.get(position);
        holder.titleText.setText(info.getTitle());
        holder.dateText.setText(DateUtils.formatDateFromString(info.getUpdate_date()));
        holder.danText.setText(info.getDan());
        // States 0 to 5, 7 and 8 each get their own label and colour: 0 unpaid in red, 1 awaiting
        // acceptance and 2 in service in blue, 3 completed and 8 refund done in green, 4
        // terminated and 5 awaiting refund in the normal title colour, 7 customer service stepping
        // in, in red.
        if(info.getOnline_state() == 0) {
            holder.stateText.setText("未付款");
            holder.stateText.setTextColor(AppContext.getColor(R.color.red));
        } else if(info.getOnline_state() == 1) {
            holder.stateText.setText("等待接单中");
            holder.stateText.setTextColor(AppContext.getColor(R.color.blue));
        } else if(info.getOnline_state() == 2) {
            holder.stateText.setText("服务进行中");
            holder.stateText.setTextColor(AppContext.getColor(R.color.blue));
        } else if(info.getOnline_state() == 3) {
            holder.stateText.setText("已完成");
            holder.stateText.setTextColor(AppContext.getColor(R.color.green));
        } else if(info.getOnline_state() == 4) {
            holder.stateText.setText("已终止");
            holder.stateText.setTextColor(AppContext.getColor(R.color.title_normal));
        } else if(info.getOnline_state() == 5) {
            holder.stateText.setText("等待退款");
            holder.stateText.setTextColor(AppContext.getColor(R.color.title_normal));
        } else if(info.getOnline_state() == 7) {
            holder.stateText.setText("客服介入中");
            holder.stateText.setTextColor(AppContext.getColor(R.color.red));
        } else if(info.getOnline_state() == 8) {
            holder.stateText.setText("退款完成");
            holder.stateText.setTextColor(AppContext.getColor(R.color.green));
        } else {
            // Reached by state 6 or any code not listed above, shown as expired in the normal
            // title colour.
            holder.stateText.setText("已失效");
            holder.stateText.setTextColor(AppContext.getColor(R.color.title_normal));
        }

        // All four actions get their visibility set on each bind, because a recycled row may still
        // show the actions of the item it held before; for example state 3 shows only the delete
        // area and state 5 shows none.
        holder.infoButton.setVisibility(info.getOnline_state() == 2
                ? View.VISIBLE
                : View.GONE);
        holder.soldOutButton.setVisibility(info.getOnline_state() == 1
                ? View.VISIBLE
                : View.GONE);
        holder.deleteLayout.setVisibility(info.getOnline_state() == 3
                || info.getOnline_state() == 4
                || info.getOnline_state() == 8
                ? View.VISIBLE
                : View.GONE);
        holder.repealLayout.setVisibility(info.getOnline_state() == 0
                ? View.VISIBLE
                : View.GONE);
        // position is the value captured at this bind, and notifyDataSetChanged rebinds every row,
        // which refreshes the captured values after the list changes. selectedPosition is set
        // before the callback so the listener can call removeSelected on this row right away; a
        // row tap reports onAdd.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onAdd(info);
            }
        });

        // The info button, visible only in state 2, reports onRemove.
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onRemove(info);
            }
        });

        // The delete area, visible only in states 3, 4 and 8, reports onUpdate.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onUpdate(info);
            }
        });

        // The repeal area, visible only in state 0, reports onMove.
        holder.repealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onMove(info);
            }
        });

        // The sold-out button, visible only in state 1, reports onClear.
        holder.soldOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onClear(info);
            }
        });

        // With selectedPosition at -1 no position matches, so no row is drawn selected.
        holder.itemView.setSelected(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
