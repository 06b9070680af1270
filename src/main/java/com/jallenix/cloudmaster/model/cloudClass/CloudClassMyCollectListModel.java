/*
 * Wraps a paged list of course summaries (CloudClassPublicResult) together with the error and
 * state fields inherited from BaseModel. The all-fields constructor writes those inherited fields
 * directly, so they must stay visible to this subclass.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class CloudClassMyCollectListModel extends BaseModel {

    private List<CloudClassPublicResult> msg;
    private int page_count;

    public CloudClassMyCollectListModel() {
        super();
    }

    /**
     * state comes last here, unlike CloudClassPostDetailModel, where it is the second argument.
     */
    public CloudClassMyCollectListModel(String error, List<CloudClassPublicResult> msg, int page_count, int state) {
        this.error = error;
        this.msg = msg;
        this.page_count = page_count;
        this.state = state;
    }

    public List<CloudClassPublicResult> getMsg() {
        return msg;
    }

    public void setMsg(List<CloudClassPublicResult> msg) {
        this.msg = msg;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
