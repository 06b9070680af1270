/*
 * Holds an evaluation summary as a String score and an int sum, set through the constructor or the
 * setters with no parsing or checks.
 */
package com.jallenix.cloudmaster.model.skill;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class SkillMarketInfoEvaluateResult implements BaseResultInterFace {

    /**
     * Score is text, so any numeric use requires the caller to parse it first.
     */
    private String Score;
    private int Sum;

    public SkillMarketInfoEvaluateResult() {
    }

    public SkillMarketInfoEvaluateResult(String score, int sum) {
        Score = score;
        Sum = sum;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public int getSum() {
        return Sum;
    }

    public void setSum(int sum) {
        Sum = sum;
    }
}
