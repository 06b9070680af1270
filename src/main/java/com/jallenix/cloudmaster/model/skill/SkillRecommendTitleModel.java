/*
 * Carries a list of MainSkillRecommendTitleResult entries as msg, together with the inherited
 * error text and state code; the three-argument constructor assigns all three.
 */
package com.jallenix.cloudmaster.model.skill;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class SkillRecommendTitleModel extends BaseModel {

    public SkillRecommendTitleModel() {
    }

    public SkillRecommendTitleModel(String error, int state, List<MainSkillRecommendTitleResult> msg) {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    private List<MainSkillRecommendTitleResult> msg;

    public List<MainSkillRecommendTitleResult> getMsg() {
        return msg;
    }

    public void setMsg(List<MainSkillRecommendTitleResult> msg) {
        this.msg = msg;
    }

}
