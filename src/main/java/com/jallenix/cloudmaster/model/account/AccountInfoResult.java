package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * The account fields returned after an update; the phone is what the callers read.
 */
public class AccountInfoResult implements BaseResultInterFace
{
    private String phone;

    public String getPhone()
    {
        return phone;
    }
}
