/*
 * Carries a list of module results as msg alongside the inherited error text and state code. The
 * three-argument constructor assigns all three, writing the inherited fields directly.
 */
package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class SearchSystemModuleModel extends BaseModel{

    public SearchSystemModuleModel() {
    }

    public SearchSystemModuleModel(String error, int state, List<SearchSystemModuleResult> msg) {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    private List<SearchSystemModuleResult> msg;

    public List<SearchSystemModuleResult> getMsg() {
        return msg;
    }

    public void setMsg(List<SearchSystemModuleResult> msg) {
        this.msg = msg;
    }


}
