package com.jallenix.cloudmaster.adapter.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callback.BrandSelectCallback;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Brand names of the search filter; a tap selects one and reports it.
 */
public class BrandSeriesAdapter extends RecyclerView.Adapter<BrandSeriesAdapter.NameHolder> {

    private List<SearchBrandSeriesResult> data = new ArrayList<>();
    private BrandSelectCallback listener;
    private int selectedPosition = -1;

    public void setData(List<SearchBrandSeriesResult> data) {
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
    public NameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NameHolder(AppContext.inflateLayoutWithParent(R.layout.item_single_text_padding_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(NameHolder holder, final int position) {
        final SearchBrandSeriesResult item = data.get(position);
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

    static class NameHolder extends RecyclerView.ViewHolder {
        TextView title;

        NameHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_single_item_title);
        }

        void bind(boolean selected) {
            title.setBackgroundColor(AppContext.getColor(selected ? R.color.black_selected : R.color.search_series_bg));
            title.setTextColor(AppContext.getColor(selected ? R.color.white : R.color.search_series_title));
        }
    }
}
