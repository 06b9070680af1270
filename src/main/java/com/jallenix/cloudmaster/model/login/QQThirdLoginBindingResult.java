package com.jallenix.cloudmaster.model.login;

/**
 * The QQ sign-in answer; only the openid is used.
 */
public class QQThirdLoginBindingResult {

    private String openid;

    public String getOpenid() {
        return openid;
    }
}
