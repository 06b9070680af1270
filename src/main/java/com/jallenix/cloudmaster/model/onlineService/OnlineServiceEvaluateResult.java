/*
 * Read-only view of one review of an online service: a creation date kept as text, four int scores
 * and the written content.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 线上服务单条评价
 */
public class OnlineServiceEvaluateResult implements BaseResultInterFace {
    /**
     * A String, so no date parsing happens in this class.
     */
    private String creat_date;
    private int fraction;
    private int attitude;
    private int level;
    private int degree;
    private String content;

    public String getCreat_date() {
        return creat_date;
    }

    public int getFraction() {
        return fraction;
    }

    public int getAttitude() {
        return attitude;
    }

    public int getLevel() {
        return level;
    }

    public int getDegree() {
        return degree;
    }

    public String getContent() {
        return content;
    }
}
