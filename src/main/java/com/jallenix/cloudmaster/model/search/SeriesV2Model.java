/*
 * Wraps a list of series results as msg on top of the base model; the one-argument constructor
 * assigns only msg and not the inherited fields.
 */
package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class SeriesV2Model extends BaseModel{

    public SeriesV2Model() {
    }

    public SeriesV2Model(List<SeriesV2Result> msg) {
        this.msg = msg;
    }

    private List<SeriesV2Result> msg;

    public List<SeriesV2Result> getMsg() {
        return msg;
    }

    public void setMsg(List<SeriesV2Result> msg) {
        this.msg = msg;
    }


}
