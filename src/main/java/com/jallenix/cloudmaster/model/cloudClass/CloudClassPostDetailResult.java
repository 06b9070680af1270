/*
 * Holds the figures and texts of one post detail as the msg content of CloudClassPostDetailModel.
 * Values are set by the constructor or the setters and are returned unchanged by the getters, with
 * no validation. Unlike CloudClassCommentResult and CloudClassDetailsResult, its declaration names
 * only BaseResultInterFace and not Serializable.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 描述：云课堂-帖子详情：返回msg的内容
 */
public class CloudClassPostDetailResult implements BaseResultInterFace {

    /**
     * The three counts are plain ints that default to 0 after the no-argument constructor, so a 0
     * cannot be told apart from a value that was never set.
     */
    private int classroom_number;
    private String name;
    private int participate_number;
    private String portrait;
    private int student_number;
    private String synopsis;

    public CloudClassPostDetailResult() {
        super();
    }

    /**
     * Arguments follow field order, alternating int and String. Most misorderings therefore fail
     * to compile, but swapping name, portrait or synopsis among themselves does not.
     */
    public CloudClassPostDetailResult(int classroom_number, String name, int participate_number, String portrait, int student_number, String synopsis) {
        this.classroom_number = classroom_number;
        this.name = name;
        this.participate_number = participate_number;
        this.portrait = portrait;
        this.student_number = student_number;
        this.synopsis = synopsis;
    }

    public int getClassroom_number() {
        return classroom_number;
    }

    public void setClassroom_number(int classroom_number) {
        this.classroom_number = classroom_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParticipate_number() {
        return participate_number;
    }

    public void setParticipate_number(int participate_number) {
        this.participate_number = participate_number;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getStudent_number() {
        return student_number;
    }

    public void setStudent_number(int student_number) {
        this.student_number = student_number;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }
}
