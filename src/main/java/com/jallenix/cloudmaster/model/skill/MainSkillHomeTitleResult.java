/*
 * Holds a title entry's id, name and date as bean data; the date is kept as an unparsed String,
 * and the class does not implement Serializable.
 */
package com.jallenix.cloudmaster.model.skill;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class MainSkillHomeTitleResult implements BaseResultInterFace {

    private int Id;
    private String Name;
    /**
     * The field is named Date but is typed String, so it is not a java.util.Date and holds
     * whatever text was assigned.
     */
    private String Date;

    public MainSkillHomeTitleResult() {
    }

    public MainSkillHomeTitleResult(int id, String name, String date) {
        Id = id;
        Name = name;
        Date = date;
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

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
