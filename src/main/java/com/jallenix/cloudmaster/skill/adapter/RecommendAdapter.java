/*
 * Lists recommended skills with a cover, title, author and price, and reports a tapped row to an
 * ItemBindListener with its holder and skill. setSkills replaces the list and appendSkills adds a
 * further batch at the end; both refresh every row. Covers load through Glide, with a loading
 * placeholder and an error image.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：推荐
 */
public class RecommendAdapter extends RecyclerView.Adapter {
    private ItemBindListener listener;
    private List<SkillsToMarketInfoResult> skills = new ArrayList<>();
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSkill((RecommendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSkillViewHolder(parent, viewType);
    }

    public void setSkills(List<SkillsToMarketInfoResult> skills) {
        this.skills = skills;
        notifyDataSetChanged();
    }

    /**
     * Adds into the current list, which after setSkills is the caller's own list. For example, 20
     * items followed by an append of 20 gives 40 rows, with positions 20 to 39 new.
     */
    public void appendSkills(List<SkillsToMarketInfoResult> skills) {
        this.skills.addAll(skills);
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public RecommendViewHolder createSkillViewHolder(ViewGroup parent, int viewType) {
        View inflate = AppContext.inflateLayoutWithParent(R.layout.item_skill_market_recommend_layout, parent, false);
        return new RecommendViewHolder(inflate);
    }

    /**
     * The author name is shown after a "#" prefix.
     */
    public void bindSkill(final RecommendViewHolder holder, final int position) {
        final SkillsToMarketInfoResult skill = this.skills.get(position);
        // Cover
        Glide.with(AppContext.getAppContext()).load(skill.getCover_img()).placeholder(R.mipmap.skill_loading)
                .error(R.mipmap.skill_load_error).into(holder.coverView);
        // Title
        holder.titleView.setText(skill.getTitle());
        // User
        holder.userView.setText("#" + skill.getUser_info().getName());
        // Price
        if(skill.getPrice() == 0.0d){
            // Only a price exactly equal to zero shows the free label. Any other price is the
            // currency sign plus the number's default text, e.g. 9.9 gives ￥9.9 and 10 gives
            // ￥10.0.
            holder.priceView.setText("免费");
        }else {
            holder.priceView.setText("￥" + skill.getPrice());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the row's bind-time position in selectedPosition before handing the
                // holder and skill to the listener.
                selectedPosition = position;
                RecommendAdapter.this.listener.onItemBind(holder, skill);
            }
        });
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }
}
