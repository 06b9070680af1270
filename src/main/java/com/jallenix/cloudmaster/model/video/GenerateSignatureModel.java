/*
 * Wraps the signature reply, read through getMsg as a GenerateSignatureResult.
 */
package com.jallenix.cloudmaster.model.video;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class GenerateSignatureModel extends BaseModel {

    private GenerateSignatureResult msg;

    public GenerateSignatureResult getMsg() {
        return msg;
    }
}
