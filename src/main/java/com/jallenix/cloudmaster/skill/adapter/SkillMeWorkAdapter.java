/*
 * Lists the user's own works as a cover plus a one-line caption, and reports a tapped row to an
 * ItemBindListener with its holder and skill when a listener is set. setSkills replaces the list
 * and appendSkills adds to its end; both refresh every row. Covers load through Glide with
 * placeholder and error images.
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
 * Description ：我的作品
 */
public class SkillMeWorkAdapter extends RecyclerView.Adapter {
    private ItemBindListener listener;

    private List<SkillsToMarketInfoResult> skills = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSkill((MeWorkViewHolder) holder, position);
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
     * Adds into the current list, which after setSkills is the caller's own list, so the caller
     * sees the appended items too.
     */
    public void appendSkills(List<SkillsToMarketInfoResult> skills) {
        this.skills.addAll(skills);
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public MeWorkViewHolder createSkillViewHolder(ViewGroup parent, int viewType) {
        View inflate = AppContext.inflateLayoutWithParent(R.layout.item_skill_market_me_work_layout, parent, false);
        return new MeWorkViewHolder(inflate);
    }

    /**
     * The caption is built as "#" + title + "#  " + intro. For example, title "Brakes" and intro
     * "Pads" give "#Brakes#  Pads", with two spaces.
     */
    public void bindSkill(final MeWorkViewHolder holder, int position) {
        final SkillsToMarketInfoResult skill = skills.get(position);
        // Cover
        Glide.with(AppContext.getAppContext()).load(skill.getCover_img()).placeholder(R.mipmap.skill_loading)
                .error(R.mipmap.skill_load_error).into(holder.coverView);
        // Title
        holder.titleView.setText("#" + skill.getTitle() + "#  " + skill.getIntro());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap does nothing, so the list can be shown before one is
                // set.
                if (SkillMeWorkAdapter.this.listener != null) {
                    SkillMeWorkAdapter.this.listener.onItemBind(holder, skill);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }
}
