package com.jallenix.cloudmaster.adapter.skill;

import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.skill.adapter.RecommendAdapter;

import java.util.List;

/**
 * Skill search results: the skill cards of the market's recommend list.
 */
public class SkillListAdapter extends RecommendAdapter {

    public void setData(List<SkillsToMarketInfoResult> skills) {
        setSkills(skills);
    }

    public void addData(List<SkillsToMarketInfoResult> skills) {
        appendSkills(skills);
    }

    public void setItemClickListener(ItemBindListener listener) {
        setListener(listener);
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
