package com.jallenix.cloudmaster.model.base;

import java.util.List;

/**
 * Reply carrying one page of comments and the page count.
 */
public class InfoCommentModel extends BaseModel {

    private List<InfoCommentResult> msg;
    private int page_count;

    public List<InfoCommentResult> getMsg() {
        return msg;
    }

    public int getPage_count() {
        return page_count;
    }
}
