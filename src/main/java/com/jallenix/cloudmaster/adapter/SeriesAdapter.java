/*
 * Lists series by their item name in the shared single-text row layout, with every row in the same
 * normal colour. setSeries replaces the list and redraws. A tap passes that series to the
 * ItemBindListener without changing how any row looks.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.search.SeriesV2Result;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter {
    protected List<SeriesV2Result> series = new ArrayList<>();
    private ItemBindListener listener;
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((SeriesViewHolder) holder, i);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so setSeries(null) clears the list instead of failing on
        // the count.
        return series != null ? series.size() : 0;
    }

    public void setSeries(List<SeriesV2Result> series) {
        this.series = series;
        notifyDataSetChanged();
    }


    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public SeriesViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_single_text_padding_layout, viewGroup, false);
        return new SeriesViewHolder(view);
    }

    public void bindHolder(final SeriesViewHolder holder, final int position) {
        final SeriesV2Result item = series.get(position);
        holder.titleView.setText(item.getItem_name());
        // Setting the colour in code overrides whatever colour the shared layout declares.
        holder.titleView.setTextColor(AppContext.getColor(R.color.search_series_sub_normal_title));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it only has to be set before the first tap.
                listener.onItemBind(holder, item);
            }
        });
    }
}
