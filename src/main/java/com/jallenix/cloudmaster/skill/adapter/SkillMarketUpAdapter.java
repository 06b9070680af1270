/*
 * RecyclerView adapter for skill cards with single selection; each card shows a cover, title,
 * author name and price. A row click stores its position, reports the holder and item to the
 * ItemBindListener and refreshes every row. Binding then marks only the row at selectedPosition as
 * selected, and getItemCount drops an odd last item.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;

import java.util.ArrayList;
import java.util.List;

public class SkillMarketUpAdapter extends RecyclerView.Adapter {

    private int selectedPosition = -1;
    private List<SkillsToMarketInfoResult> items = new ArrayList<>();
    private ItemBindListener listener;

    public void setItems(List<SkillsToMarketInfoResult> items) {
        // The list is kept by reference and selectedPosition is not reset, so an old selection
        // carries over to the new list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SkillMarketUpViewHolder) holder, position);
    }

    public SkillMarketUpViewHolder inflateViewHolder(ViewGroup parent,
                                                     int viewType) {
        View view = AppContext.inflateLayoutWithParent(
                R.layout.item_skill_market_up_layout, parent, false);
        return new SkillMarketUpViewHolder(view);
    }

    public void bindItem(final SkillMarketUpViewHolder holder,
                         final int position) {
        final SkillsToMarketInfoResult item = items.get(position);
        Glide.with(AppContext.getAppContext())
                .load(item.getCover_img())
                .placeholder(R.mipmap.skill_loading)
                .error(R.mipmap.skill_load_error).into(holder.coverImage);

        holder.titleView.setText(item.getTitle());
        holder.accountView.setText("#" + item.getUser_info().getName());
        // A price of 0 is shown as the text 免费 instead of a ￥ amount.
        if (item.getPrice() == 0)
            holder.priceView.setText("免费");
        else
            holder.priceView.setText("￥" + item.getPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onItemBind(holder, item);
                // Rebinding every row lets the setSelected call below clear the previously
                // selected row and mark the new one.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setSelected(selectedPosition == position);
    }

    /**
     * Only an even number of items is shown; an odd last item is left out.
     */
    @Override
    public int getItemCount() {
        int count;
        // For example, 5 items give a count of 4, so the fifth item is never bound; 0 or 4 items
        // are shown as they are.
        if (items.size() % 2 == 1) {
            count = items.size() - 1;
        } else {
            count = items.size();
        }
        return count;
    }
}
