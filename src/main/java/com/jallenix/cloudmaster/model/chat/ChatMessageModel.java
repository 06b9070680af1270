/*
 * An envelope carrying a single chat message in msg, alongside the inherited state and error.
 */
package com.jallenix.cloudmaster.model.chat;

import com.jallenix.cloudmaster.model.base.BaseModel;

/**
 * 长连接消息model
 */
public class ChatMessageModel extends BaseModel {
    private ChatMessageResult msg;

    public ChatMessageResult getMsg() {
        return msg;
    }
}
