/*
 * Describes one document type as a mutable, Serializable bean. It holds an id, a name, an icon, a
 * state, three separate sort values, a creation date string and remarks. Each value is read and
 * replaced by its own getter and setter with no checks or derived values.
 */
package com.jallenix.cloudmaster.model.docment;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;

/**
 * 云单类别字段
 */
public class CloudDocumentTypeResult implements BaseResultInterFace, Serializable {

    private int Id;
    private String Name;
    private String Icon;
    private int State;
    /**
     * ClassroomSort, SkillSort and DocumentSort are independent ints, and setting one has no
     * effect on the others. Each ordering must therefore be supplied on its own.
     */
    private int ClassroomSort;
    private int SkillSort;
    private int DocumentSort;
    /**
     * CreateDate is kept as an unparsed String, so any format passes through unchanged and no date
     * arithmetic happens here.
     */
    private String CreateDate;
    private String Remarks;

    /**
     * Leaves the String fields null and the int fields at 0.
     */
    public CloudDocumentTypeResult() {

    }

    /**
     * Four int parameters sit in a row: state and the three sort values. Mixing up their order
     * still compiles and stores each value in the wrong field. The unqualified assignments rely on
     * case-sensitive names, as in CloudDocumentRecommendTitleResult.
     */
    public CloudDocumentTypeResult(int id, String name, String icon, int state, int classroomSort, int skillSort, int documentSort, String createDate, String remarks) {
        Id = id;
        Name = name;
        Icon = icon;
        State = state;
        ClassroomSort = classroomSort;
        SkillSort = skillSort;
        DocumentSort = documentSort;
        CreateDate = createDate;
        Remarks = remarks;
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

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getClassroomSort() {
        return ClassroomSort;
    }

    public void setClassroomSort(int classroomSort) {
        ClassroomSort = classroomSort;
    }

    public int getSkillSort() {
        return SkillSort;
    }

    public void setSkillSort(int skillSort) {
        SkillSort = skillSort;
    }

    public int getDocumentSort() {
        return DocumentSort;
    }

    public void setDocumentSort(int documentSort) {
        DocumentSort = documentSort;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

}
