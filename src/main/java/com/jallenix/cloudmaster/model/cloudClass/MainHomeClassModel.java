/*
 * A paged envelope: msg is one page of classes and page_count the number of pages, as in
 * InfoCommentModel.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class MainHomeClassModel extends BaseModel {

    private List<CloudClassPublicResult> msg;
    private int page_count;

    public List<CloudClassPublicResult> getMsg() {
        return msg;
    }

    public int getPage_count() {
        return page_count;
    }
}
