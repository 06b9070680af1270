/*
 * An envelope parsed by MessagePresenter, where a null msg is replaced with an empty channel list.
 */
package com.jallenix.cloudmaster.model.chat;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * 用户所有聊天频道model
 */
public class GetAllChannelModel extends BaseModel {
    private List<GetAllChannelResult> msg;

    public List<GetAllChannelResult> getMsg() {
        return msg;
    }
}
