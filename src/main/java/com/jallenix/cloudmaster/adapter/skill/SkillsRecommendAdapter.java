/*
 * Recommend-list skill cards whose taps go to an ObjectClickListener from the listener package.
 */
package com.jallenix.cloudmaster.adapter.skill;

import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.listener.ObjectClickListener;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.skill.adapter.RecommendAdapter;

import java.util.List;

public class SkillsRecommendAdapter extends RecommendAdapter {

    public void setData(List<SkillsToMarketInfoResult> skills) {
        setSkills(skills);
    }

    public void setListener(ObjectClickListener listener) {
        // The cast makes this call resolve to the setListener that takes an ItemBindListener
        // instead of calling this method again.
        setListener((ItemBindListener) listener::onItemClick);
    }
}
