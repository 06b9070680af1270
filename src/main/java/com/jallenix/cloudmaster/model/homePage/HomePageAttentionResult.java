/*
 * A result holding follow and fan counts, a relationship code and a label list.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.util.List;

public class HomePageAttentionResult implements BaseResultInterFace {
    private int follow_count;
    /**
     * Only fans_count and relationship have setters, so only these two can change after parsing;
     * follow_count and label stay as received.
     */
    private int fans_count;
    private int relationship;
    private List<HomePageLabelResult> label;

    public int getFollow_count() {
        return follow_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public List<HomePageLabelResult> getLabel() {
        return label;
    }
}
