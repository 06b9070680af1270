package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class AccountOrderModel extends BaseModel {

    private List<AccountOrderResult> msg;

    public List<AccountOrderResult> getMsg() {
        return msg;
    }
}
