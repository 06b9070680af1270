/*
 * Wraps one MainNoticePushResult with a page count and fills the error and state fields it
 * inherits from BaseModel. The four-argument constructor takes them in the order error, msg,
 * state, page_count.
 */
package com.jallenix.cloudmaster.model.base;

public class MainNoticePushModel extends BaseModel {
    private MainNoticePushResult msg;
    private int page_count;

    public MainNoticePushModel() {
    }

    public MainNoticePushModel(String error, MainNoticePushResult msg, int state,int page_count) {
        this.error = error;
        this.msg = msg;
        this.state = state;
        this.page_count = page_count;
    }
    public MainNoticePushResult getMsg() {
        return msg;
    }

    public void setMsg(MainNoticePushResult msg) {
        this.msg = msg;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
