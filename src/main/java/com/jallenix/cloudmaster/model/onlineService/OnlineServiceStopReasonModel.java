/*
 * Response wrapper for stop reasons: besides the error and state inherited from BaseModel, it
 * holds a list of MsgBean items, each pairing an integer id with its reason text.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * 创建 线上服务订单终止原因model
 */

public class OnlineServiceStopReasonModel extends BaseModel {
    private List<MsgBean> msg;

    public OnlineServiceStopReasonModel() {
    }

    public OnlineServiceStopReasonModel(String error, int state, List<MsgBean> msg) {
        this.error = error;
        this.state = state;
        this.msg = msg;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    /**
     * As a static nested class, MsgBean needs no outer model instance and can be created on its
     * own; unlike the other payload types here, it implements no interface.
     */
    public static class MsgBean {
        private int Id;
        private String Content;

        public MsgBean() {
        }

        public MsgBean(int id, String content) {
            Id = id;
            Content = content;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }
    }
}
