/*
 * An envelope whose msg is a single document details object, beside the inherited state and error.
 */
package com.jallenix.cloudmaster.model.docment;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class CloudDocumentDetailsModel extends BaseModel {

    private CloudDocumentDetailsResult msg;

    public CloudDocumentDetailsResult getMsg() {
        return msg;
    }
}
