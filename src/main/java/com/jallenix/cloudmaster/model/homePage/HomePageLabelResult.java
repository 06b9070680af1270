/*
 * Serializable label record made of an int id, an id_v_2 string and the label_content text, with
 * getters and setters that pass values through unchanged.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;

public class HomePageLabelResult implements BaseResultInterFace, Serializable {
    private int id;
    /**
     * Spelled id_v_2 with an extra underscore, unlike the id_v2 fields in the other homePage
     * classes; its accessors getId_v_2 and setId_v_2 follow that spelling, so callers must match
     * it exactly.
     */
    private String id_v_2;
    private String label_content;


    public HomePageLabelResult() {
    }

    public HomePageLabelResult(int id, String id_v_2, String label_content) {
        this.id = id;
        this.id_v_2 = id_v_2;
        this.label_content = label_content;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getId_v_2() {
        return id_v_2;
    }

    public void setId_v_2(String id_v_2) {
        this.id_v_2 = id_v_2;
    }

    public String getLabel_content() {
        return label_content;
    }

    public void setLabel_content(String label_content) {
        this.label_content = label_content;
    }
}
