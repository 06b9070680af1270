/*
 * Wraps the evaluation of a skill market item, read through getMsg as a
 * SkillMarketInfoEvaluateResult.
 */
package com.jallenix.cloudmaster.model.skill;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class SkillMarketEvaluateModel extends BaseModel {

    private SkillMarketInfoEvaluateResult msg;

    public SkillMarketInfoEvaluateResult getMsg() {
        return msg;
    }
}
