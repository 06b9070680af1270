/*
 * Wraps one page of past VIN lookups in msg, each a VinHistoryResult, with page_count beside the
 * list.
 */
package com.jallenix.cloudmaster.model.vin;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class VinHistoryModel extends BaseModel {

    private List<VinHistoryResult> msg;
    private int page_count;

    public List<VinHistoryResult> getMsg() {
        return msg;
    }

    public int getPage_count() {
        return page_count;
    }
}
