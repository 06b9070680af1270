/*
 * Holds one notice push entry as private fields with paired accessors and two constructors, and is
 * tagged as a result payload through BaseResultInterFace. Type and Date are kept as raw strings
 * with no parsing.
 */
package com.jallenix.cloudmaster.model.base;

public class MainNoticePushResult implements BaseResultInterFace {

    private int Id;
    private String Type;
    private String Title;
    private String Body;
    private String Date;
    private String Icon;
    /**
     * The only field with a lowercase name, so its accessors are getUuid and setUuid.
     */
    private String uuid;

    public MainNoticePushResult() {
    }

    public MainNoticePushResult(int id, String type, String title, String body, String date, String icon, String uuid) {
        Id = id;
        Type = type;
        Title = title;
        Body = body;
        Date = date;
        Icon = icon;
        // Needs this. because the lowercase uuid field has the same name as its parameter; the
        // capitalised fields above differ in case and assign directly.
        this.uuid = uuid;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getIcon() { return Icon; }

    public void setIcon(String icon) { Icon = icon; }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
