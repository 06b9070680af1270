package com.jallenix.cloudmaster.model.login;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * Reply of every login request (password, code, register, WeChat, QQ).
 */
public class PasswordLoginModel extends BaseModel {

    private PasswordLoginResult msg;

    public PasswordLoginResult getMsg() {
        return msg;
    }
}
