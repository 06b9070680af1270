/*
 * Holds a module's id, name and creation date as Serializable bean data, filled through the
 * constructor or the setters.
 */
package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;

public class SearchSystemModuleResult implements BaseResultInterFace, Serializable {

    private int Id;
    private String Name;
    /**
     * The creation date stays a raw String with no parsing or format check. The capitalized field
     * names also differ from the bean property names that the getters expose.
     */
    private String CreateDate;
    public SearchSystemModuleResult() {
    }

    public SearchSystemModuleResult(int id, String name, String createDate) {
        Id = id;
        Name = name;
        CreateDate = createDate;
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

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }


}
