/*
 * Display-only RecyclerView adapter for recommended engine oil items. setItems replaces the list
 * and refreshes all rows. Each bind loads the cover through Glide with loading and error images,
 * then sets the title and price. Rows have no click handling.
 */
package com.jallenix.cloudmaster.vinquery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.vin.VinEngineOliResult;

import java.util.ArrayList;
import java.util.List;

public class EngineOliAdapter extends RecyclerView.Adapter {

    private List<VinEngineOliResult> items = new ArrayList<>();

    public void setItems(List<VinEngineOliResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((EngineOliViewHolder) holder, position);
    }

    public EngineOliViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.
                item_engine_oli_recommend_layout, parent, false);
        return new EngineOliViewHolder(view);
    }

    public void bindItem(final EngineOliViewHolder holder, final int position) {
        final VinEngineOliResult item = items.get(position);
        // Glide is given the application context, so these loads follow the application's lifetime
        // rather than the hosting screen's.
        Glide.with(AppContext.getAppContext()).load(item.getCover())
                .placeholder(R.mipmap.cloud_class_loading)
                .error(R.mipmap.cloud_class_load_error)
                .into(holder.coverImage);
        holder.titleView.setText(item.getTitle());
        // The price follows "￥ " with a space, unlike the skill cards, which have none.
        holder.priceView.setText("￥ "+item.getPrice());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
