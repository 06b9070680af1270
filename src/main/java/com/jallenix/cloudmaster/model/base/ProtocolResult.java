/*
 * Holds one protocol record, an int Id with Type, Text and Date strings, behind paired accessors.
 * It is tagged as a result payload through BaseResultInterFace and does no validation.
 */
package com.jallenix.cloudmaster.model.base;

public class ProtocolResult implements BaseResultInterFace {
    private int Id;
    /**
     * Type is a free string, and nothing here ties it to the ProtocolNameEnum values.
     */
    private String Type;
    private String Text;
    private String Date;

    public ProtocolResult() {
    }

    public ProtocolResult(int id, String type, String text, String date) {
        Id = id;
        Type = type;
        Text = text;
        Date = date;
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

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
