/*
 * Holds one comment record like InfoAddCommentResult but without the int FormId and ToId, keeping
 * only the string FormIdV2 and ToIdV2. It implements Serializable as well as BaseResultInterFace,
 * and every field it holds is a String or an int, so Java serialization can write it. Fields are
 * set through the constructors or setters with no checks.
 */
package com.jallenix.cloudmaster.model.base;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the shape of the class. Adding or
 * removing a field therefore changes it, and copies serialized before the change can no longer be
 * read.
 */
public class InfoCommentResult implements BaseResultInterFace, Serializable {

    private int Id;
    private String ItemId;
    private String FormName;
    private String ToName;
    private String FormImg;
    private String ToImg;
    private int IsParent;
    private String Content;
    private String Date;
    private int Reply;
    private String FormIdV2;
    private String ToIdV2;

    public InfoCommentResult() {
    }

    /**
     * Date comes before reply here, the reverse of the InfoAddCommentResult constructor, so moving
     * a call between the two needs care.
     */
    public InfoCommentResult(int id, String itemId, String formName, String toName, String formImg, String toImg, int isParent, String content, String date, int reply, String formIdV2, String toIdV2) {
        Id = id;
        ItemId = itemId;
        FormName = formName;
        ToName = toName;
        FormImg = formImg;
        ToImg = toImg;
        IsParent = isParent;
        Content = content;
        Date = date;
        Reply = reply;
        FormIdV2 = formIdV2;
        ToIdV2 = toIdV2;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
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

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getReply() {
        return Reply;
    }

    public void setReply(int reply) {
        Reply = reply;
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
