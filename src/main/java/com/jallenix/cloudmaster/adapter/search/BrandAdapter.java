/*
 * Shows each brand's name and logo and marks one row as selected. There is no click handler here,
 * so the caller maps taps to positions and calls setSelectedPosition, which redraws every row.
 */
package com.jallenix.cloudmaster.adapter.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Every brand with its logo; taps are handled by the list's own item click.
 */
public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandHolder> {

    private List<SearchBrandSeriesResult> brands = new ArrayList<>();
    /**
     * -1 marks no brand as selected.
     */
    private int selectedPosition = -1;

    public void setBrands(List<SearchBrandSeriesResult> brands) {
        // Keeps the caller's list and redraws all rows.
        this.brands = brands;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandHolder(AppContext.inflateLayoutWithParent(R.layout.item_brand_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BrandHolder holder, int position) {
        SearchBrandSeriesResult brand = brands.get(position);
        holder.name.setText(brand.getName());
        Glide.with(AppContext.getAppContext()).load(brand.getIcon()).into(holder.picture);
        // Applied on every bind, so a recycled row keeps no stale selection; after
        // setSelectedPosition(2), for example, the third row is the one selected.
        holder.itemView.setSelected(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    static class BrandHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView picture;

        BrandHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_search_brand_item_name);
            picture = (ImageView) itemView.findViewById(R.id.iv_search_brand_item_picture);
        }
    }
}
