/*
 * An envelope whose msg is one invite result, beside the inherited state and error.
 */
package com.jallenix.cloudmaster.model.generalize;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class GeneralizeInviteModel extends BaseModel {
    private GeneralizeInviteResult msg;

    public GeneralizeInviteResult getMsg() {
        return msg;
    }
}
