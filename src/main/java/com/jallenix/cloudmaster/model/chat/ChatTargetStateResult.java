/*
 * A Serializable holder whose only field, channel_id, is filled from the reply and has no setter.
 */
package com.jallenix.cloudmaster.model.chat;

import java.io.Serializable;

/**
 * 在线用户状态
 */
public class ChatTargetStateResult implements Serializable {
    private String channel_id;

    public String getChannel_id() {
        return channel_id;
    }
}
