package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * error and state are inherited from BaseModel; msg holds one order's payment and settlement details.
 */
public class AccountOrderDetailsModel extends BaseModel
{
    private AccountOrderDetailsResult msg;

    public AccountOrderDetailsResult getMsg()
    {
        return msg;
    }
}
