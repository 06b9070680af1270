/*
 * Holds one comment push message. Each field has a getter and a setter, except form_id, which has
 * only a getter. The skill, course, lesson and document ids are Strings, while the comment and
 * form ids are ints, so each kind must be compared in its own way.
 */
package com.jallenix.cloudmaster.model.message;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 评论推送消息
 */
public class MessageCommentPushResult implements BaseResultInterFace {
    /**
     * The message's own id is a long, while comment_id and form_id below are ints, so only this
     * field can hold values above Integer.MAX_VALUE.
     */
    private long _id;
    private String uuid;
    /**
     * These ids are Strings: compare them with equals, not ==. One that is never filled stays
     * null.
     */
    private String skill_id;
    private String course_id;
    private String lesson_id;
    private String document_id;
    private String form_name;
    private String form_img;
    /**
     * Read back only through getForm_id; no setter in this class changes it.
     */
    private int form_id;
    private int comment_id;
    /**
     * An int flag rather than a boolean, so any test on it compares numbers.
     */
    private int is_parent;
    private String cover_img;
    private String content;
    private String title;
    private String file_name;
    /**
     * Kept as the raw long it was filled with; this class converts nothing.
     */
    private long date;
    /**
     * An int rather than a boolean; setRead changes only this object's copy.
     */
    private int read;
    /**
     * Plain text kept as is; it stays null until something sets it.
     */
    private String reply;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(String skill_id) {
        this.skill_id = skill_id;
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

    public String getDocument_id() {
        return document_id;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public String getForm_name() {
        return form_name;
    }

    public void setForm_name(String form_name) {
        this.form_name = form_name;
    }

    public String getForm_img() {
        return form_img;
    }

    public void setForm_img(String form_img) {
        this.form_img = form_img;
    }

    public int getForm_id() {
        return form_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getIs_parent() {
        return is_parent;
    }

    public void setIs_parent(int is_parent) {
        this.is_parent = is_parent;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
