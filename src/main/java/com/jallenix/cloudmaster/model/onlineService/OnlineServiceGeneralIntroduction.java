/*
 * Expert summary used as the GeneralIntroduction of OnlineServiceChatChanlResult: user id, name,
 * portrait and leaving message as strings, and attitude, activity, score, level and order count as
 * ints. It has the same nine fields as OnlineServiceRobListResult but a different constructor
 * order, and it does not implement Serializable. Because the two types share no type, values move
 * between them only by copying field by field.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 创建 线上服务高手简介中间类
 */

public class OnlineServiceGeneralIntroduction implements BaseResultInterFace {
    /**
     * Only IdV2 is capitalised and the other fields are snake case; the accessors keep those
     * spellings, as in getDegree_quantity.
     */
    private String IdV2;       //高手用户id
    private int attitude;   //服务态度
    private int degree_quantity;   //活跃度
    private int fraction;   //积分
    private String leaving_message; //留言
    private int level;   //高手等级
    private String name;  //高手名字
    private int order_quantity;  //接单量
    private String portrait;  //头像
    public OnlineServiceGeneralIntroduction() {
    }

    /**
     * The order is id, attitude, degree_quantity, fraction, leaving_message, level, name,
     * order_quantity, portrait; OnlineServiceRobListResult puts leaving_message last instead.
     */
    public OnlineServiceGeneralIntroduction(String idV2, int attitude, int degree_quantity, int fraction, String leaving_message, int level, String name, int order_quantity, String portrait) {
        // No this. prefix is needed because the parameter is spelled idV2, so it does not shadow
        // the field IdV2.
        IdV2 = idV2;
        this.attitude = attitude;
        this.degree_quantity = degree_quantity;
        this.fraction = fraction;
        this.leaving_message = leaving_message;
        this.level = level;
        this.name = name;
        this.order_quantity = order_quantity;
        this.portrait = portrait;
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

    public String getLeaving_message() {
        return leaving_message;
    }

    public void setLeaving_message(String leaving_message) {
        this.leaving_message = leaving_message;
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
}
