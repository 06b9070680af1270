package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * error and state are inherited from BaseModel; msg holds the user's points.
 */
public class AccountIntegralModel extends BaseModel
{
    private AccountIntegralResult msg;

    public AccountIntegralResult getMsg()
    {
        return msg;
    }
}
