/*
 * Plain record of an expert's online-service figures: attitude, activity, score, level and order
 * count as ints, and the user id IdV2 as a string. Values are set through the six-argument
 * constructor or one setter each, with no range checks, and toString prints all of them.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 创建 线上服务积分类
 */

public class OnlineServiceFractionResult implements BaseResultInterFace {
    private int Attitude;    // 高手线上服务态度得分
    private int DegreeQuantity;   //  高手线上服务活跃度
    private int Fraction;  // 高手线上服务积分
    private String IdV2;   //高手用户id
    private int Level;  // 高手线上服务等级
    private int OrderQuantity;  // 高手接单量

    public OnlineServiceFractionResult() {
    }

    /**
     * attitude, degreeQuantity and fraction are adjacent int parameters, so passing them in the
     * wrong order compiles without complaint.
     */
    public OnlineServiceFractionResult(int attitude, int degreeQuantity, int fraction, String idV2, int level, int orderQuantity) {
        Attitude = attitude;
        DegreeQuantity = degreeQuantity;
        Fraction = fraction;
        IdV2 = idV2;
        Level = level;
        OrderQuantity = orderQuantity;
    }

    public int getAttitude() {
        return Attitude;
    }

    public void setAttitude(int attitude) {
        Attitude = attitude;
    }

    public int getDegreeQuantity() {
        return DegreeQuantity;
    }

    public void setDegreeQuantity(int degreeQuantity) {
        DegreeQuantity = degreeQuantity;
    }

    public int getFraction() {
        return Fraction;
    }

    public void setFraction(int fraction) {
        Fraction = fraction;
    }

    public String getIdV2() {
        return IdV2;
    }

    public void setIdV2(String idV2) {
        IdV2 = idV2;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getOrderQuantity() {
        return OrderQuantity;
    }

    public void setOrderQuantity(int orderQuantity) {
        OrderQuantity = orderQuantity;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order with IdV2 quoted; for example,
        // OnlineServiceFractionResult{Attitude=5, DegreeQuantity=3, Fraction=120, IdV2='u1',
        // Level=2, OrderQuantity=9}.
        return "OnlineServiceFractionResult{" +
                "Attitude=" + Attitude +
                ", DegreeQuantity=" + DegreeQuantity +
                ", Fraction=" + Fraction +
                ", IdV2='" + IdV2 + '\'' +
                ", Level=" + Level +
                ", OrderQuantity=" + OrderQuantity +
                '}';
    }
}
