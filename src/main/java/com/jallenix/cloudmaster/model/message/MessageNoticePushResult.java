/*
 * Holds one system notice with plain accessors. Every id here is a String, msg_id included, while
 * date is a long and read is an int. Object fields stay null until they are set, and the numeric
 * fields read 0.
 */
package com.jallenix.cloudmaster.model.message;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 系统通知推送消息
 */
public class MessageNoticePushResult implements BaseResultInterFace {
    private String uuid;
    /**
     * A String, unlike the numeric comment ids of a comment push, so compare it with equals.
     */
    private String msg_id;
    private String content;
    private String cover_img;
    /**
     * The skill, document, online, course and lesson ids are all Strings; any left unset stays
     * null.
     */
    private String skill_id;
    private String document_id;
    private String online_id;
    private String course_id;
    private String lesson_id;
    /**
     * A raw long kept exactly as received; nothing here converts it.
     */
    private long date;
    private String icon;
    /**
     * An int, not a boolean; setRead changes this object only.
     */
    private int read;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(String skill_id) {
        this.skill_id = skill_id;
    }

    public String getDocument_id() {
        return document_id;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public String getOnline_id() {
        return online_id;
    }

    public void setOnline_id(String online_id) {
        this.online_id = online_id;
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

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
