/*
 * Lists collected skills and remembers which row was last tapped, so that row shows as selected
 * and can be removed later. A tap on the row calls onItemClick, and a tap on its delete area calls
 * onItemSwipe, on the ViewHolderEventListener. Both first store the row's position in
 * selectedPosition, then refresh every row so that setSelected marks only that row. removeSelected
 * then drops the stored row from the list and clears the selection. setSkills replaces the list
 * and appendSkills extends it.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ViewHolderEventListener;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SkillCollectAdapter extends RecyclerView.Adapter {
    private ViewHolderEventListener listener;
    private List<SkillsToMarketInfoResult> skills = new ArrayList<>();
    /**
     * -1 means no row is selected. The value is a list index, not an item, so it refers to
     * whatever item sits at that index after the list changes.
     */
    private int selectedPosition = -1, initialPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSkill((CollectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSkillViewHolder(parent, viewType);
    }

    public void setSkills(List<SkillsToMarketInfoResult> skills) {
        this.skills = skills;
        notifyDataSetChanged();
    }

    public void appendSkills(List<SkillsToMarketInfoResult> skills) {
        this.skills.addAll(skills);
        notifyDataSetChanged();
    }

    /**
     * Expects selectedPosition to hold an index set by a tap. For example, tapping delete on row 2
     * stores 2, this call removes skills[2] by index and resets the selection to -1, and the later
     * rows move up one.
     */
    public void removeSelected(){
        skills.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setListener(ViewHolderEventListener listener) {
        this.listener = listener;
    }

    public CollectViewHolder createSkillViewHolder(ViewGroup parent, int viewType) {
        View inflate = AppContext.inflateLayoutWithParent(R.layout.item_skill_market_collect_layout, parent, false);
        return new CollectViewHolder(inflate);
    }

    /**
     * The play and comment counts are concatenated onto an empty string so that setText receives a
     * String. TextView.setText(int) would read the number as a resource id.
     */
    public void bindSkill(final CollectViewHolder holder, final int position) {
        final SkillsToMarketInfoResult skill = this.skills.get(position);
        // Icon
        Glide.with(AppContext.getAppContext()).load(skill.getCover_img()).placeholder(R.mipmap.skill_loading)
                .error(R.mipmap.skill_load_error).into(holder.iconView);
        // Title
        holder.titleView.setText(skill.getTitle());
        // Name
        holder.nameView.setText(skill.getUser_info().getName());
        // PlayCount
        holder.playCountView.setText("" + skill.getPlay_count());
        // CommentCount
        holder.commentCountView.setText("" + skill.getComment_number());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                SkillCollectAdapter.this.listener.onItemClick(holder, skill);
                // The refresh after the callback rebinds every row, so the selection highlight
                // moves to the tapped row.
                notifyDataSetChanged();
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // The item stays in the list here; it is removed only when removeSelected is
                // called afterwards.
                SkillCollectAdapter.this.listener.onItemSwipe(holder, skill);
                notifyDataSetChanged();
            }
        });

        // Each bind sets the selected state either true or false, which clears a highlight a
        // recycled holder may carry from another row.
        holder.itemView.setSelected(selectedPosition == position ? true : false);
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }
}
