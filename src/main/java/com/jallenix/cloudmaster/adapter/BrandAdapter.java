/*
 * Feeds a RecyclerView with brand search results. Each row shows the item name and a picture that
 * Glide loads from the result's image URL. Tapping a row makes it the selected one and passes the
 * holder and its BrandV2Result to an ItemBindListener. The brand list and the selected index are
 * the shared state, and setBrands and setSelectedPosition each redraw every row after changing it.
 * setListener has to be called before the first tap.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.search.BrandV2Result;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 云搜--品牌适配器
 */
public class BrandAdapter extends RecyclerView.Adapter<BrandHolder> {
    protected List<BrandV2Result> brands = new ArrayList<>();
    private ItemBindListener listener;
    /**
     * -1 means no row is selected, because no adapter position can equal it.
     */
    private int selectedPosition = -1;

    public void setBrands(List<BrandV2Result> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    @Override
    public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(
                R.layout.item_brand_layout, parent, false);
        return new BrandHolder(view);
    }

    @Override
    public void onBindViewHolder(final BrandHolder holder, final int position) {
        final BrandV2Result item = brands.get(position);
        holder.name.setText(item.getItem_name());
        Glide.with(AppContext.getAppContext())
                .load(item.getImg_url())
                .into(holder.picture);

        // This runs on every bind, not only on a tap, because holders are recycled and would
        // otherwise keep the highlight of the row they last showed.
        holder.itemView.setSelected(selectedPosition == position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through setSelectedPosition redraws every row, so the previously
                // highlighted row is cleared before the listener is told.
                setSelectedPosition(position);
                listener.onItemBind(holder, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // If setBrands was given null, the list shows zero rows instead of failing.
        return brands != null ? brands.size() : 0;
    }
}
