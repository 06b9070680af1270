package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * error and state are inherited from BaseModel; msg holds the order rows.
 */
public class AccountOrderListModel extends BaseModel
{
    private List<AccountOrderResult> msg;

    public List<AccountOrderResult> getMsg()
    {
        return msg;
    }
}
