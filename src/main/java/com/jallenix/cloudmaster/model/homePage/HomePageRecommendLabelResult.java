/*
 * Label record holding Id and State as ints and LabelContent, ActiveDate and UpdateDate as
 * strings, with getters and setters that pass values through unchanged.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class HomePageRecommendLabelResult implements BaseResultInterFace {
    /**
     * All five fields start with a capital letter, so the constructor and setters assign them
     * without "this." (the lower-case parameters differ by case and do not shadow them), and the
     * bean accessors expose them as id, labelContent, state, activeDate and updateDate.
     */
    private int Id;
    private String LabelContent;
    private int State;
    /**
     * ActiveDate and UpdateDate are kept as raw strings, and nothing here parses them or checks
     * their order.
     */
    private String ActiveDate;
    private String UpdateDate;

    public HomePageRecommendLabelResult() {
    }

    public HomePageRecommendLabelResult(int id, String labelContent, int state, String activeDate, String updateDate) {
        Id = id;
        LabelContent = labelContent;
        State = state;
        ActiveDate = activeDate;
        UpdateDate = updateDate;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getLabelContent() {
        return LabelContent;
    }

    public void setLabelContent(String labelContent) {
        LabelContent = labelContent;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getActiveDate() {
        return ActiveDate;
    }

    public void setActiveDate(String activeDate) {
        ActiveDate = activeDate;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }
}
