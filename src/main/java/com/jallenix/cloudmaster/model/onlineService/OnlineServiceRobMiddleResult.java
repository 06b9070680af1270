/*
 * Payload of OnlineServiceRobListModel: a participant count and the list of
 * OnlineServiceRobListResult entries. The count is stored apart from the list, so nothing here
 * keeps enrolment_number equal to the list size.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.util.List;

/**
 * 创建 线上服务抢单数据中间类
 */

public class OnlineServiceRobMiddleResult implements BaseResultInterFace {
    private int enrolment_number; // 参与人数
    private List<OnlineServiceRobListResult> general_introduction; //线上服务高手列表

    public OnlineServiceRobMiddleResult() {
    }

    /**
     * The list is stored and later returned by reference, not copied, and it is null when the
     * no-argument constructor is used.
     */
    public OnlineServiceRobMiddleResult(int enrolment_number, List<OnlineServiceRobListResult> general_introduction) {
        this.enrolment_number = enrolment_number;
        this.general_introduction = general_introduction;
    }

    public int getEnrolment_number() {
        return enrolment_number;
    }

    public void setEnrolment_number(int enrolment_number) {
        this.enrolment_number = enrolment_number;
    }

    public List<OnlineServiceRobListResult> getGeneral_introduction() {
        return general_introduction;
    }

    public void setGeneral_introduction(List<OnlineServiceRobListResult> general_introduction) {
        this.general_introduction = general_introduction;
    }
}
