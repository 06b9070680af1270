/*
 * Wraps a list of fault code entries as the msg payload of a BaseModel response. The one-argument
 * constructor sets only msg, so the inherited error and state keep whatever BaseModel gives them.
 */
package com.jallenix.cloudmaster.model.docment;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * 故障代码根地址
 */
public class CloudDocumentFaultCodeModel extends BaseModel {

    private List<CloudDocumentFaultCodeResult> msg;

    public CloudDocumentFaultCodeModel(){}

    public CloudDocumentFaultCodeModel(List<CloudDocumentFaultCodeResult> msg) {
        this.msg = msg;
    }

    public List<CloudDocumentFaultCodeResult> getMsg() {
        return msg;
    }

    public void setMsg(List<CloudDocumentFaultCodeResult> msg) {
        this.msg = msg;
    }
}
