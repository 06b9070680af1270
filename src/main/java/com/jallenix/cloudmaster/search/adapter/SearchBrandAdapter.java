/*
 * Shows a flat list of brands, each row with a name and an icon that Glide loads, and reports a
 * tapped row to an ItemBindListener with that row's holder and brand. RecyclerView's
 * onCreateViewHolder and onBindViewHolder only forward to createBrandViewHolder and bindBrand.
 * setBrands swaps in a new list and refreshes every row.
 */
package com.jallenix.cloudmaster.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandAdapter extends RecyclerView.Adapter {
    private ItemBindListener listener;
    protected List<SearchBrandSeriesResult> brands = new ArrayList<>();
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBrand((BrandViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBrandViewHolder(parent, viewType);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes show up at the
     * next refresh. The list may be null, and getItemCount then reports zero rows.
     */
    public void setBrands(List<SearchBrandSeriesResult> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public BrandViewHolder createBrandViewHolder(ViewGroup parent, int viewType) {
        View inflate = AppContext.inflateLayoutWithParent(R.layout.item_brand_layout, parent, false);
        return new BrandViewHolder(inflate);
    }

    /**
     * Glide is given the application context, so an icon load is not tied to any one screen's
     * lifecycle.
     */
    public void bindBrand(final BrandViewHolder holder, int position) {
        final SearchBrandSeriesResult brand = brands.get(position);

        holder.nameView.setText(brand.getName());
        // Img
        Glide.with(AppContext.getAppContext()).load(brand.getIcon()).into(holder.iconView);

        // The handler captures the holder and brand of this bind. After setBrands the refresh
        // rebinds every row, so each handler points at the new item for its position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemBind(holder, brand);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. For example, setBrands(null) leaves the list showing no
        // rows instead of reading a size.
        return  (brands != null) ? brands.size() :0;
    }
}
