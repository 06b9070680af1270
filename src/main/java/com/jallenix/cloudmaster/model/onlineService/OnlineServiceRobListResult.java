/*
 * Entry for one expert in the order-grab list, kept in the general_introduction list of
 * OnlineServiceRobMiddleResult. It holds the user id, name, portrait and leaving message as
 * strings, and attitude, activity, score, level and order count as ints. It implements
 * Serializable with the serial warning suppressed. Values go in through the nine-argument
 * constructor or one setter each, unchecked.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;

/**
 * 创建 线上服务抢单列表中间类
 */

@SuppressWarnings("serial")
public class OnlineServiceRobListResult implements BaseResultInterFace, Serializable {
    /**
     * No serialVersionUID is declared, so the default one is computed from the class; adding,
     * removing or renaming a field makes instances serialized earlier fail to read.
     */
    private String IdV2;    //高手用户id
    private int attitude;    // 态度得分
    private int degree_quantity;   // 活跃度
    private int fraction;  // 积分
    private int level;   // 等级
    private String name;  //名字
    private int order_quantity;
    private String portrait;  //头像
    private String leaving_message;

    public OnlineServiceRobListResult() {
    }

    /**
     * Here leaving_message is the last argument, after portrait. A call written for
     * OnlineServiceGeneralIntroduction's order, where that argument comes fifth, will not compile,
     * because the fifth position here is an int.
     */
    public OnlineServiceRobListResult(String idV2, int attitude, int degree_quantity, int fraction, int level, String name, int order_quantity, String portrait, String leaving_message) {
        IdV2 = idV2;
        this.attitude = attitude;
        this.degree_quantity = degree_quantity;
        this.fraction = fraction;
        this.level = level;
        this.name = name;
        this.order_quantity = order_quantity;
        this.portrait = portrait;
        this.leaving_message = leaving_message;
    }

    public String getIdV2() {
        return IdV2;
    }

    public void setIdV2(String idV2) {
        IdV2 = idV2;
    }

    public int getAttitude() {
        return attitude;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public int getDegree_quantity() {
        return degree_quantity;
    }

    public void setDegree_quantity(int degree_quantity) {
        this.degree_quantity = degree_quantity;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder_quantity() {
        return order_quantity;
    }

    public void setOrder_quantity(int order_quantity) {
        this.order_quantity = order_quantity;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getLeaving_message() {
        return leaving_message;
    }

    public void setLeaving_message(String leaving_message) {
        this.leaving_message = leaving_message;
    }
}
