/*
 * RecyclerView adapter for past VIN queries: each row shows the VIN and a query button. Tapping
 * the button passes that row's VinHistoryResult to the ValueListener, so the caller can run the
 * query again. setItems swaps in a new list while addItems appends to the current one, and both
 * refresh all rows.
 */
package com.jallenix.cloudmaster.vinquery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ValueListener;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.vin.VinHistoryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * VIN查询的适配器
 */
public class VinHistoryAdapter extends RecyclerView.Adapter {

    private List<VinHistoryResult> items = new ArrayList<>();
    private ValueListener listener;

    public void setItems(List<VinHistoryResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<VinHistoryResult> items){
        // Appends to whatever list setItems last stored, so that list must accept additions.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VinHistoryViewHolder) holder, position);
    }

    public VinHistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.
                item_vin_query_history_layout, parent, false);
        return new VinHistoryViewHolder(view);
    }

    public void bindItem(final VinHistoryViewHolder holder, final int position) {
        // The click listener is rebuilt on every bind, so a recycled row always reports the item
        // it currently shows.
        final VinHistoryResult item = items.get(position);
        holder.vinName.setText(item.getVin());
        holder.queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the tap is ignored.
                if (listener!=null)
                    listener.onValueChanged(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
