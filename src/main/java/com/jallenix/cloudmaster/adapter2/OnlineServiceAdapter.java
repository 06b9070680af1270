/*
 * Fills a RecyclerView with online service entries and routes taps on each row to an
 * ItemEventListener. setServices and addServices load data and redraw everything. onBindViewHolder
 * sets the title, date, dan and a coloured state text, and shows or hides the info, delete and
 * history controls based on state and online_state. Every tap first records the row in
 * selectedPosition and redraws it as selected, so the listener can later call removeSelected to
 * drop that row.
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

public class OnlineServiceAdapter extends RecyclerView.Adapter<OnlineServiceViewHolder> {
    private List<OnlineServiceInfoResult> services = new ArrayList<>();
    private ItemEventListener listener;
    private int selectedPosition = -1;


    /**
     * Holds the caller's list object itself. addServices and removeSelected both change that same
     * list.
     */
    public void setServices(List<OnlineServiceInfoResult> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    public void addServices(List<OnlineServiceInfoResult> services) {
        this.services.addAll(services);
        notifyDataSetChanged();
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only valid after a tap has set selectedPosition. Once it is reset to -1, calling this again
     * throws before any redraw.
     */
    public void removeSelected() {
        services.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public OnlineServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_online_service_take_and_release_layout, parent, false);
        return new OnlineServiceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(OnlineServiceViewHolder holder, final int position) {
        final OnlineServiceInfoResult info = services.get(position);
        holder.titleView.setText(info.getTitle());
        holder.dateView.setText(DateUtils.formatDateFromString(info.getUpdate_date()));
        holder.danView.setText(info.getDan());
        // State 2 overrides online_state and shows the terminated text. Otherwise online_state 3
        // and 6 share the green completed text, 4 shows the terminated text, 2 and 7 get their own
        // texts, and any other value, such as 1 or 5, gets the expired text in title_normal.
        if(info.getState() == 2){
            holder.stateView.setText("已终止");
            holder.stateView.setTextColor(AppContext.getColor(R.color.title_normal));
        }else {
            if (info.getOnline_state() == 2) {
                holder.stateView.setText("服务进行中");
                holder.stateView.setTextColor(AppContext.getColor(R.color.blue));
            } else if (info.getOnline_state() == 3) {
                holder.stateView.setText("已完成");
                holder.stateView.setTextColor(AppContext.getColor(R.color.green));
            } else if (info.getOnline_state() == 4) {
                holder.stateView.setText("已终止");
                holder.stateView.setTextColor(AppContext.getColor(R.color.title_normal));
            } else if (info.getOnline_state() == 6) {
                holder.stateView.setText("已完成");
                holder.stateView.setTextColor(AppContext.getColor(R.color.green));
            } else if (info.getOnline_state() == 7) {
                holder.stateView.setText("客服介入中");
                holder.stateView.setTextColor(AppContext.getColor(R.color.red));
            } else {
                holder.stateView.setText("已失效");
                holder.stateView.setTextColor(AppContext.getColor(R.color.title_normal));
            }
        }
        // Chooses which controls are visible. For state 2, history and delete are shown. For any
        // other state, info appears only for online_state 2 and delete only for online_state 3, 4
        // or 6. For example, state 1 with online_state 4 shows only delete.
        if(info.getState() == 2){
            holder.historyView.setVisibility(View.VISIBLE);
            holder.infoView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
        }else {
            holder.infoView.setVisibility(info.getOnline_state() == 2 ? View.VISIBLE : View.GONE);
            holder.deleteView.setVisibility((info.getOnline_state() == 3 || info.getOnline_state() == 4 || info.getOnline_state() == 6) ? View.VISIBLE : View.GONE);
            holder.historyView.setVisibility(View.GONE);
        }

        // Rows in state 2 ignore taps on the row body, leaving only their delete and history
        // controls active. No handler here checks for null, so a listener must be set before the
        // first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning before selectedPosition is set means a tap on a state-2 row neither
                // marks it selected nor reaches the listener.
                if(info.getState() == 2){
                    return;
                }
                // The position captured at bind time is stored so that removeSelected can later
                // remove this entry from the list.
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onAdd(info);
            }
        });

        holder.infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onRemove(info);
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onUpdate(info);
            }
        });

        holder.historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onRefresh(info);
            }
        });

        // Applied on every bind, because the full redraw after a tap is what moves the selected
        // look from the old row to the new one.
        holder.itemView.setSelected(selectedPosition == position);

    }


    @Override
    public int getItemCount() {
        return services.size();
    }

}
