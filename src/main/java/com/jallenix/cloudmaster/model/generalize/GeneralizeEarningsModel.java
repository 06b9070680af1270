package com.jallenix.cloudmaster.model.generalize;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * error and state are inherited from BaseModel; msg wraps the cash balance records.
 */
public class GeneralizeEarningsModel extends BaseModel {
    private GeneralizeEarningsMiddle msg;

    public GeneralizeEarningsMiddle getMsg() {
        return msg;
    }
}
