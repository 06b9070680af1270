/*
 * Holds one recommended title entry as id, name, brand id, sort value and state, each with a plain
 * getter and setter and no checks.
 */
package com.jallenix.cloudmaster.model.docment;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 云单标题字段
 */
public class CloudDocumentRecommendTitleResult implements BaseResultInterFace {

    /**
     * Field names start with a capital letter, while the accessors are getId, getName and so on.
     * Anything working from the accessors sees lower-case property names, whereas direct field
     * access sees the capitalised ones.
     */
    private int Id;
    private String Name;
    private int BrandId;
    private int Sort;
    private int State;

    public CloudDocumentRecommendTitleResult(){}

    /**
     * The unqualified assignments work because Java names are case-sensitive: Id and id are
     * different names, so Id = id writes the field. Renaming a parameter to match its field
     * exactly would turn the line into a self-assignment and leave the field at its default.
     */
    public CloudDocumentRecommendTitleResult(int id, String name, int brandId, int sort, int state) {
        Id = id;
        Name = name;
        BrandId = brandId;
        Sort = sort;
        State = state;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int brandId) {
        BrandId = brandId;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

}
