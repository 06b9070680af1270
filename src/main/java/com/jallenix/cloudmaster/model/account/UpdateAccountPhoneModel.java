/*
 * Response wrapper that inherits error and state from BaseModel and adds an AccountInfoResult
 * payload in msg.
 */
package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class UpdateAccountPhoneModel extends BaseModel
{
    //更改手机号 返回对象


    private AccountInfoResult msg; //Result 对象



    public UpdateAccountPhoneModel(){}

    /**
     * Arguments are error, state and msg; the first two are written straight into the inherited
     * fields.
     */
    public UpdateAccountPhoneModel(String error, int state, AccountInfoResult msg)
    {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    public AccountInfoResult getMsg()
    {
        return msg;
    }

    public void setMsg(AccountInfoResult msg)
    {
        this.msg = msg;
    }
}
