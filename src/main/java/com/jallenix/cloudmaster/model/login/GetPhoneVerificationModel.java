package com.jallenix.cloudmaster.model.login;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * Reply of a verification-code request; msg is the server's text.
 */
public class GetPhoneVerificationModel extends BaseModel {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
