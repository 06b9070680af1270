/*
 * Response wrapper that pairs the inherited error and state with a list of recommended title
 * entries in msg.
 */
package com.jallenix.cloudmaster.model.docment;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * 云单标题根地址
 */
public class CloudDocumentRecommendTitleModel extends BaseModel {
    private List<CloudDocumentRecommendTitleResult> msg;

    public CloudDocumentRecommendTitleModel(){}

    /**
     * Sets all three values as passed, including a null msg. The empty constructor leaves msg
     * null.
     */
    public CloudDocumentRecommendTitleModel(String error, int state, List<CloudDocumentRecommendTitleResult> msg) {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    public List<CloudDocumentRecommendTitleResult> getMsg() {
        return msg;
    }

    public void setMsg(List<CloudDocumentRecommendTitleResult> msg) {
        this.msg = msg;
    }

}
