/*
 * An envelope whose msg is a list of attention entries, beside the inherited state and error.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class HomePageAttentionListModel extends BaseModel {

    private List<HomePageAttentionListResult> msg;

    public List<HomePageAttentionListResult> getMsg() {
        return msg;
    }
}
