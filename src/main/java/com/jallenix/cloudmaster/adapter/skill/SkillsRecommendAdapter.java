package com.jallenix.cloudmaster.adapter.skill;

import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.skill.adapter.RecommendAdapter;

import java.util.List;

public class SkillsRecommendAdapter extends RecommendAdapter {

    public void setData(List<SkillsToMarketInfoResult> skills) {
        setSkills(skills);
    }
}
