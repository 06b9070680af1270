/*
 * A thin wrapper over RecommendAdapter: setData replaces the skill cards, addData appends a
 * further page of them, and refresh redraws every row.
 */
package com.jallenix.cloudmaster.adapter.skill;

import com.jallenix.cloudmaster.callback.ObjectClickListener;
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

    public void setItemClickListener(ObjectClickListener listener) {
        // Adapts the listener through a method reference to its onItemClick, the form the parent's
        // setListener accepts.
        setListener(listener::onItemClick);
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
