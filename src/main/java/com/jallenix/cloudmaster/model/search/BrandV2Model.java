/*
 * Wraps a list of brand results as msg on top of the shared base model; the one-argument
 * constructor sets only msg and leaves the inherited fields untouched.
 */
package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class BrandV2Model extends BaseModel{

    public BrandV2Model() {
    }

    public BrandV2Model(List<BrandV2Result> msg) {
        this.msg = msg;
    }

    private List<BrandV2Result> msg;

    public List<BrandV2Result> getMsg() {
        return msg;
    }

    public void setMsg(List<BrandV2Result> msg) {
        this.msg = msg;
    }


}
