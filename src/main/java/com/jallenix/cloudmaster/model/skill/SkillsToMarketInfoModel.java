/*
 * Carries a single market info result as msg, together with the inherited error and state. msg has
 * a getter but no setter, so only the three-argument constructor can set it.
 */
package com.jallenix.cloudmaster.model.skill;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class SkillsToMarketInfoModel extends BaseModel{

    public SkillsToMarketInfoModel() {
    }

    public SkillsToMarketInfoModel(String error, SkillsToMarketInfoResult msg, int state) {
        this.error = error;
        this.msg = msg;
        this.state = state;
    }

    private SkillsToMarketInfoResult msg;

    @Override
    public String getError() {
        return error;
    }

    public SkillsToMarketInfoResult getMsg() {
        return msg;
    }


    @Override
    public int getState() {
        return state;
    }


    /**
     * SkillsToMarketInfoResult defines no toString, so msg prints as its class name and hash code,
     * or as null when it is unset.
     */
    @Override
    public String toString() {
        return "SkillsToMarketInfoModel{" +
                "error='" + error + '\'' +
                ", msg=" + msg +
                ", state=" + state +
                '}';
    }
}
