/*
 * Lists named filter values of any type and highlights one. Subclasses supply the text through
 * nameOf. A tap first stores the position and redraws all rows, then hands the item to the
 * BrandSelectCallback, so the highlight has moved before the callback runs.
 */
package com.jallenix.cloudmaster.adapter.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callback.BrandSelectCallback;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of a search filter (brands, system modules); a tap selects one and reports it.
 */
public abstract class FilterNameAdapter<T> extends RecyclerView.Adapter<FilterNameAdapter.NameHolder> {

    private List<T> data = new ArrayList<>();
    private BrandSelectCallback listener;
    /**
     * -1 means nothing is highlighted.
     */
    private int selectedPosition = -1;

    public void setData(List<T> data) {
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
        final T item = data.get(position);
        holder.title.setText(nameOf(item));
        // Colors are set on every bind: the selected row gets white text on the selected black,
        // and the others get the series colors, so recycled rows never keep old colors.
        holder.bind(selectedPosition == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, through the same method callers use
                // from outside.
                setSelectedPosition(position);
                listener.onSelect(item);
            }
        });
    }

    /**
     * Package-private, so subclasses in this package supply the displayed text for each item.
     */
    abstract String nameOf(T item);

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
