/*
 * Response wrapper extending BaseModel: the full constructor fills the inherited error and state
 * fields and attaches a GeneralizeHomeMiddle as msg, which stays null with the no-argument
 * constructor.
 */
package com.jallenix.cloudmaster.model.generalize;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class GeneralizeHomeModel extends BaseModel {
    private GeneralizeHomeMiddle msg;

    public GeneralizeHomeModel() {
    }

    public GeneralizeHomeModel(String error, int state,GeneralizeHomeMiddle msg) {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    public GeneralizeHomeMiddle getMsg() {
        return msg;
    }

    public void setMsg(GeneralizeHomeMiddle msg) {
        this.msg = msg;
    }
}
