/*
 * Response wrapper for a document query. Besides the inherited error and state, it holds a list of
 * CloudDocumentDetailsResult in msg and an int page_count.
 */
package com.jallenix.cloudmaster.model.docment;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * 云单单独根地址
 */
public class CloudDocumentQueryModel extends BaseModel {

    private List<CloudDocumentDetailsResult> msg;
    /**
     * page_count is stored exactly as supplied and is not derived from the size of msg.
     */
    private int page_count;

    public CloudDocumentQueryModel(){}

    /**
     * Parameter order is error, msg, page_count, state. This differs from the error, state, msg
     * order used by the sibling models' constructors.
     */
    public CloudDocumentQueryModel(String error, List<CloudDocumentDetailsResult> msg, int page_count, int state) {
        this.error = error;
        this.msg = msg;
        this.page_count = page_count;
        this.state = state;
    }

    public List<CloudDocumentDetailsResult> getMsg() {
        return msg;
    }

    public void setMsg(List<CloudDocumentDetailsResult> msg) {
        this.msg = msg;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

}
