/*
 * An envelope whose msg is a single class details object, beside the inherited state and error.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class CloudClassDetailsModel extends BaseModel {

    private CloudClassDetailsResult msg;

    public CloudClassDetailsResult getMsg() {
        return msg;
    }
}
