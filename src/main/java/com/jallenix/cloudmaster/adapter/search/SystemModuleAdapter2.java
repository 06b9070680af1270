package com.jallenix.cloudmaster.adapter.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callback.BrandSelectCallback;
import com.jallenix.cloudmaster.model.search.SearchSystemModuleResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * System modules of the search filter; a tap selects one and reports it.
 */
public class SystemModuleAdapter2 extends RecyclerView.Adapter<BrandSeriesAdapter.NameHolder> {

    private List<SearchSystemModuleResult> data = new ArrayList<>();
    private BrandSelectCallback listener;
    private int selectedPosition = -1;

    public void setData(List<SearchSystemModuleResult> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(BrandSelectCallback listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public BrandSeriesAdapter.NameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandSeriesAdapter.NameHolder(AppContext.inflateLayoutWithParent(R.layout.item_single_text_padding_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BrandSeriesAdapter.NameHolder holder, final int position) {
        final SearchSystemModuleResult item = data.get(position);
        holder.title.setText(item.getName());
        holder.bind(selectedPosition == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                listener.onSelect(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
