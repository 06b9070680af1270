package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * error and state are inherited from BaseModel; msg holds the settled and unsettled order counts.
 */
public class AccountOrderQtyModel extends BaseModel
{
    private AccountOrderQtyResult msg;

    public AccountOrderQtyResult getMsg()
    {
        return msg;
    }
}
