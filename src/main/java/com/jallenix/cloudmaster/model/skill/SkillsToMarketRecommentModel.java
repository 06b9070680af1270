/*
 * Wraps one page of recommended skills in msg, each a SkillsToMarketInfoResult, with page_count
 * beside the list.
 */
package com.jallenix.cloudmaster.model.skill;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class SkillsToMarketRecommentModel extends BaseModel {

    private List<SkillsToMarketInfoResult> msg;
    private int page_count;

    public List<SkillsToMarketInfoResult> getMsg() {
        return msg;
    }

    public int getPage_count() {
        return page_count;
    }
}
