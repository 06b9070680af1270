package com.jallenix.cloudmaster.model.pay;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * Alipay order reply; msg is the order info the server signed.
 */
public class PayOfAliPayPrepayIDModel extends BaseModel {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
