/*
 * Wraps one VinContentMoreResult as msg, alongside the state and error fields inherited from
 * BaseModel.
 */
package com.jallenix.cloudmaster.model.vin;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class VinContentMoreModel extends BaseModel {

    private VinContentMoreResult msg;

    public VinContentMoreModel() {
    }

    /**
     * Takes state before error, unlike VinQueryModel, whose constructor takes error first.
     */
    public VinContentMoreModel(int state, String error, VinContentMoreResult msg) {
        this.state = state;
        this.error = error;
        this.msg = msg;
    }

    public VinContentMoreResult getMsg() {
        return msg;
    }

    public void setMsg(VinContentMoreResult msg) {
        this.msg = msg;
    }
}
