/*
 * RecyclerView adapter for a user's own skill works: each row shows a cover loaded by Glide, a
 * title line and a review-state icon. Clicking a row records its position in selectedPosition and
 * hands the holder and item to the ItemBindListener. removeSelected later deletes the item at that
 * recorded position. setItems replaces the backing list, while addItems appends to it.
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

public class SkillMarketMeWorkAdapter extends RecyclerView.Adapter {

    private List<SkillsToMarketInfoResult> items = new ArrayList<>();
    private ItemBindListener listener;
    /**
     * Stays -1 until a row is clicked, then takes the position that row had when it was bound.
     */
    private int selectedPosition = -1;


    public void setItems(List<SkillsToMarketInfoResult> items) {
        // The given list is kept by reference, so later addItems and removeSelected calls change
        // the caller's list too.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<SkillsToMarketInfoResult> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }


    public void removeSelected(){
        items.remove(selectedPosition);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SkillMarketMeWorkViewHolder) holder, position);
    }

    public SkillMarketMeWorkViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.
                item_skill_market_me_work_layout, parent, false);
        return new SkillMarketMeWorkViewHolder(view);
    }

    public void bindItem(final SkillMarketMeWorkViewHolder holder, final int position) {
        final SkillsToMarketInfoResult item = items.get(position);

        Glide.with(AppContext.getAppContext())
                .load(item.getCover_img()).placeholder(R.mipmap.skill_loading)
                .error(R.mipmap.skill_load_error).into(holder.background);

        // Builds "#" + title + "#  " + intro; for example, title A and intro B give "#A#  B".
        holder.titleView.setText(new StringBuilder().append("#")
                .append(item.getTitle()).append("#  ")
                .append(item.getIntro()).toString());

        // State 4 shows the under_review icon and state 5 the audit_fail icon. Any other state
        // hides the icon, which also clears one left on a recycled holder.
        if (item.getSkiil_state()==4) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(R.mipmap.under_review);
        } else if (item.getSkiil_state()==5) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(R.mipmap.audit_fail);
        } else{
            holder.stateIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // The listener must be set before any row is clicked, since it is called without a
                // null check.
                listener.onItemBind(holder, item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
