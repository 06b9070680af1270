/*
 * Wraps one VinQueryResult as msg, together with the state and error fields inherited from
 * BaseModel.
 */
package com.jallenix.cloudmaster.model.vin;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class VinQueryModel extends BaseModel {

    private VinQueryResult msg;

    public VinQueryModel() {
    }

    /**
     * Takes error before state, the reverse of VinContentMoreModel's constructor.
     */
    public VinQueryModel(String error, int state, VinQueryResult msg) {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    public VinQueryResult getMsg() {
        return msg;
    }

    public void setMsg(VinQueryResult msg) {
        this.msg = msg;
    }
}
