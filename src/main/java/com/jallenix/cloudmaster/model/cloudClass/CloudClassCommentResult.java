/*
 * Holds one comment record for a course lesson as a plain serializable value. It is filled either
 * by the no-argument constructor plus one setter per field or by the all-fields constructor, and
 * its getters read the values back. No field is checked or derived, so whatever the caller or a
 * mapper supplies is kept as given, including null strings and zero ids.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;

/**
 * The capitalised field names (Id, FormId and the rest) differ from the property names the
 * accessors imply (id, formId), so a mapping that works on fields and one that works on accessors
 * see different key spellings.
 */
public class CloudClassCommentResult implements BaseResultInterFace, Serializable {


    private int Id;//评论id
    private String course_id;//课程id
    private String lesson_id;//课时id
    /**
     * User ids are held twice: as ints here and as Strings in FormIdV2 and ToIdV2. The two forms
     * are set independently, and nothing in this class keeps them consistent.
     */
    private int FormId;//反馈人id(用户id)
    private int ToId;//受反馈人(用户id)
    private String FormName;//反馈人名字
    private String ToName;//受反馈人名字
    private String FormImg;//反馈人图片
    private String ToImg;//受反馈人图片
    private int IsParent;//是否是一楼0 一楼1 2楼2(3级楼以此类推)
    private String Content;//评论内容
    private int Reply;//回复
    /**
     * Kept as the raw String received; no parsing or format is imposed here.
     */
    private String Date;//时间
    private String FormIdV2;//反馈人V2ID
    private String ToIdV2;//受反馈人V2ID

    public CloudClassCommentResult() {
        super();
    }

    /**
     * Parameters map one-to-one to fields in declaration order. Because formName, toName, formImg
     * and toImg are four adjacent Strings, swapping any of them compiles silently and stores the
     * wrong value.
     */
    public CloudClassCommentResult(int id, String course_id, String lesson_id, int formId, int toId, String formName, String toName, String formImg, String toImg, int isParent, String content, int reply, String date, String formIdV2, String toIdV2) {
        Id = id;
        this.course_id = course_id;
        this.lesson_id = lesson_id;
        FormId = formId;
        ToId = toId;
        FormName = formName;
        ToName = toName;
        FormImg = formImg;
        ToImg = toImg;
        IsParent = isParent;
        Content = content;
        Reply = reply;
        Date = date;
        FormIdV2 = formIdV2;
        ToIdV2 = toIdV2;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public int getFormId() {
        return FormId;
    }

    public void setFormId(int formId) {
        FormId = formId;
    }

    public int getToId() {
        return ToId;
    }

    public void setToId(int toId) {
        ToId = toId;
    }

    public String getFormName() {
        return FormName;
    }

    public void setFormName(String formName) {
        FormName = formName;
    }

    public String getToName() {
        return ToName;
    }

    public void setToName(String toName) {
        ToName = toName;
    }

    public String getFormImg() {
        return FormImg;
    }

    public void setFormImg(String formImg) {
        FormImg = formImg;
    }

    public String getToImg() {
        return ToImg;
    }

    public void setToImg(String toImg) {
        ToImg = toImg;
    }

    public int getIsParent() {
        return IsParent;
    }

    public void setIsParent(int isParent) {
        IsParent = isParent;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getReply() {
        return Reply;
    }

    public void setReply(int reply) {
        Reply = reply;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getFormIdV2() {
        return FormIdV2;
    }

    public void setFormIdV2(String formIdV2) {
        FormIdV2 = formIdV2;
    }

    public String getToIdV2() {
        return ToIdV2;
    }

    public void setToIdV2(String toIdV2) {
        ToIdV2 = toIdV2;
    }
}
