/*
 * Holds one comment record as private fields with paired accessors, a no-argument constructor and
 * an all-field constructor, and is tagged as a result payload through BaseResultInterFace. It
 * keeps both the int FormId and ToId and the string FormIdV2 and ToIdV2, so each side of the
 * comment has two identifier forms that nothing here keeps in step. IsParent and Reply are plain
 * ints with no range enforced.
 */
package com.jallenix.cloudmaster.model.base;

public class InfoAddCommentResult implements BaseResultInterFace {
    private int Id;
    private String ItemId;
    /**
     * Int identifier of the sending side; FormIdV2 holds a separate string form, and setting one
     * leaves the other unchanged.
     */
    private int FormId;
    private int ToId;
    private String FormName;
    private String ToName;
    private String FormImg;
    private String ToImg;
    /**
     * Stored as an int rather than a boolean, so any value passes through unchecked.
     */
    private int IsParent;
    private String Content;
    private int Reply;
    /**
     * Date stays the raw string it was given, with no parsing or format check.
     */
    private String Date;
    private String FormIdV2;
    private String ToIdV2;

    public InfoAddCommentResult() {
    }

    /**
     * The argument order is content, reply, date, unlike the content, date, reply order in
     * InfoCommentResult; both int ids come right after itemId, so positional calls must match
     * exactly.
     */
    public InfoAddCommentResult(int id, String itemId, int formId, int toId, String formName, String toName, String formImg, String toImg, int isParent, String content, int reply, String date, String formIdV2, String toIdV2) {
        Id = id;
        ItemId = itemId;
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

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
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
