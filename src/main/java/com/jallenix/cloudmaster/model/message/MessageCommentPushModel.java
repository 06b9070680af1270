/*
 * Wraps one comment push; the message itself sits in msg, next to whatever BaseModel carries.
 */
package com.jallenix.cloudmaster.model.message;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 评论推送model
 */
public class MessageCommentPushModel extends BaseModel {
    private MessageCommentPushResult msg;

    public MessageCommentPushResult getMsg() {
        return msg;
    }
}
