/*
 * Holds one record of an id, a model_id and two text fields, paramitems and pics, as a mutable
 * bean with no validation.
 */
package com.jallenix.cloudmaster.model.vin;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class VinContentMoreResult implements BaseResultInterFace {
    private int Id;
    private String model_id;
    private String paramitems;
    private String pics;

    public VinContentMoreResult() {
    }

    /**
     * The lowercase id parameter differs from the Id field, so it is assigned directly. The other
     * parameters share their field's name and need this.; without it they would assign to
     * themselves and the fields would stay null.
     */
    public VinContentMoreResult(int id, String model_id, String paramitems, String pics) {
        Id = id;
        this.model_id = model_id;
        this.paramitems = paramitems;
        this.pics = pics;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getParamitems() {
        return paramitems;
    }

    public void setParamitems(String paramitems) {
        this.paramitems = paramitems;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}
