/*
 * Wraps one system notice push; the notice itself is read through getMsg as a
 * MessageNoticePushResult.
 */
package com.jallenix.cloudmaster.model.message;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 系统通知推送model
 */
public class MessageNoticePushModel extends BaseModel {
    private MessageNoticePushResult msg;

    public MessageNoticePushResult getMsg() {
        return msg;
    }
}
