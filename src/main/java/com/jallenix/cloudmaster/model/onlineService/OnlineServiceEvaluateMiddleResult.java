/*
 * Holds the three review counts of an online service next to the list of the reviews themselves.
 * It offers only getters, so values come from whatever fills the object.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.util.List;

/**
 * 线上服务评价统计与列表
 */
public class OnlineServiceEvaluateMiddleResult implements BaseResultInterFace {
    private int degree_1;  // 差评数
    private int degree_2;  // 中评数
    private int degree_3;  // 好评数
    /**
     * The reviews themselves. The three counts are separate fields and are not computed from this
     * list.
     */
    private List<OnlineServiceEvaluateResult> online_evaluate;

    public int getDegree_1() {
        return degree_1;
    }

    public int getDegree_2() {
        return degree_2;
    }

    public int getDegree_3() {
        return degree_3;
    }

    public List<OnlineServiceEvaluateResult> getOnline_evaluate() {
        return online_evaluate;
    }
}
