/*
 * Serializable pair of strings, RegisterUrl and RegisterBanner, with plain getters and setters.
 */
package com.jallenix.cloudmaster.model.generalize;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;

public class GeneralizeInviteResult implements BaseResultInterFace, Serializable {
    /**
     * Both fields start with a capital letter, so the constructor and setters assign them without
     * "this." (the lower-case parameters differ by case), and the bean accessors expose them as
     * registerUrl and registerBanner.
     */
    private String RegisterUrl;
    private String RegisterBanner;

    public GeneralizeInviteResult() {
    }

    public GeneralizeInviteResult(String registerUrl, String registerBanner) {
        RegisterUrl = registerUrl;
        RegisterBanner = registerBanner;
    }

    public String getRegisterUrl() {
        return RegisterUrl;
    }

    public void setRegisterUrl(String registerUrl) {
        RegisterUrl = registerUrl;
    }

    public String getRegisterBanner() {
        return RegisterBanner;
    }

    public void setRegisterBanner(String registerBanner) {
        RegisterBanner = registerBanner;
    }
}
