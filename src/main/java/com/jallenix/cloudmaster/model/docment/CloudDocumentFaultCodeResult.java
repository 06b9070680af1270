/*
 * Carries one fault code record as a mutable bean: an int id, the faultcode text, several
 * descriptive text fields, an int status and an int add_time. Each field is read and replaced
 * through its own plain getter and setter. Nothing here parses, checks or links the fields, so any
 * meaning of status or add_time lies with the code that fills and reads them. The class implements
 * only BaseResultInterFace.
 */
package com.jallenix.cloudmaster.model.docment;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 故障代码字段
 */
public class CloudDocumentFaultCodeResult implements BaseResultInterFace {

    private int id;
    private String faultcode;
    private String range;
    private String applyto;
    private String chinesedefine;
    private String background;
    private String causesandeffects;
    private String proposedsolution;
    private int status;
    /**
     * add_time is an int, while CloudDocumentDetailsResult keeps create_time as a long. Moving a
     * long value into this field needs an explicit cast and drops any bits above the int range.
     */
    private int add_time;

    /**
     * Leaves all String fields null and id, status and add_time at 0.
     */
    public CloudDocumentFaultCodeResult(){}

    /**
     * Assigns the ten arguments in declaration order. The seven String parameters in a row, from
     * faultcode to proposedsolution, can be swapped without a compile error, so the order must be
     * matched by hand.
     */
    public CloudDocumentFaultCodeResult(int id, String faultcode, String range, String applyto, String chinesedefine, String background, String causesandeffects, String proposedsolution, int status, int add_time) {
        this.id = id;
        this.faultcode = faultcode;
        this.range = range;
        this.applyto = applyto;
        this.chinesedefine = chinesedefine;
        this.background = background;
        this.causesandeffects = causesandeffects;
        this.proposedsolution = proposedsolution;
        this.status = status;
        this.add_time = add_time;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFaultcode() {
        return faultcode;
    }

    public void setFaultcode(String faultcode) {
        this.faultcode = faultcode;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getApplyto() {
        return applyto;
    }

    public void setApplyto(String applyto) {
        this.applyto = applyto;
    }

    public String getChinesedefine() {
        return chinesedefine;
    }

    public void setChinesedefine(String chinesedefine) {
        this.chinesedefine = chinesedefine;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getCausesandeffects() {
        return causesandeffects;
    }

    public void setCausesandeffects(String causesandeffects) {
        this.causesandeffects = causesandeffects;
    }

    public String getProposedsolution() {
        return proposedsolution;
    }

    public void setProposedsolution(String proposedsolution) {
        this.proposedsolution = proposedsolution;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }
}
