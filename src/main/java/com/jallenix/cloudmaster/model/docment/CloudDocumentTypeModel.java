/*
 * Response wrapper that pairs the inherited error and state with a list of document type entries
 * in msg. The empty constructor leaves msg null.
 */
package com.jallenix.cloudmaster.model.docment;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * 云单类别根地址
 */
public class CloudDocumentTypeModel extends BaseModel {

    private List<CloudDocumentTypeResult> msg;

    public CloudDocumentTypeModel(){

    }

    /**
     * Arguments follow the error, state, msg order, the same as CloudDocumentRecommendTitleModel.
     */
    public CloudDocumentTypeModel(String error, int state, List<CloudDocumentTypeResult> msg) {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    public List<CloudDocumentTypeResult> getMsg() {
        return msg;
    }

    public void setMsg(List<CloudDocumentTypeResult> msg) {
        this.msg = msg;
    }


}
