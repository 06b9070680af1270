package com.jallenix.cloudmaster.model.pay;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * WeChat prepay reply; msg is the prepay fields as a JSON string.
 */
public class PayOfWeChatPrepayIDModel extends BaseModel {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
