/*
 * Mutable holder for one evaluation's values: four integer scores and a text content. Each value
 * is read and written through its own getter and setter with no checks, so any int, including zero
 * or negatives, and a null content are kept as given.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class AddOnlineEvaluateParameter implements BaseResultInterFace {
    private int attitude;  // 态度评分
    private String content;  // 评价内容
    /**
     * degree, fraction and level have no range check, and any of them that is never set reads 0.
     */
    private int degree;
    private int fraction;
    private int level;

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getAttitude() {
        return attitude;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
