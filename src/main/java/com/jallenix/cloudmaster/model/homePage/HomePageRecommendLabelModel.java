/*
 * An envelope whose msg is a list of recommended labels, beside the inherited state and error.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class HomePageRecommendLabelModel extends BaseModel {

    private List<HomePageRecommendLabelResult> msg;

    public List<HomePageRecommendLabelResult> getMsg() {
        return msg;
    }
}
