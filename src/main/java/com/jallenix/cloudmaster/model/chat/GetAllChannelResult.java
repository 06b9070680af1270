/*
 * Holds one channel record, an int Id and State with string ChannelId, Title, Img and two date
 * strings, behind paired accessors, and is tagged as a result payload through BaseResultInterFace.
 * Its toString lists every field, quoting the string ones.
 */
package com.jallenix.cloudmaster.model.chat;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class GetAllChannelResult implements BaseResultInterFace {
    private int Id;
    private String ChannelId;
    private String Title;
    private String Img;
    /**
     * State is a plain int, and no set of allowed values is enforced here.
     */
    private int State;
    private String CreatDate;
    private String UpdateDate;

    public GetAllChannelResult() {
    }

    /**
     * Takes the dates last, creatDate then updateDate, both as strings, so passing them in reverse
     * order compiles without complaint.
     */
    public GetAllChannelResult(int id, String channelId, String title, String img, int state, String creatDate, String updateDate) {
        Id = id;
        ChannelId = channelId;
        Title = title;
        Img = img;
        State = state;
        CreatDate = creatDate;
        UpdateDate = updateDate;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getCreatDate() {
        return CreatDate;
    }

    public void setCreatDate(String creatDate) {
        CreatDate = creatDate;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are not, and a null string prints as
        // 'null'; for example, Id 3 with Title null gives Id=3, Title='null'.
        return "GetAllChannelResult{" +
                "Id=" + Id +
                ", ChannelId='" + ChannelId + '\'' +
                ", Title='" + Title + '\'' +
                ", Img='" + Img + '\'' +
                ", State=" + State +
                ", CreatDate='" + CreatDate + '\'' +
                ", UpdateDate='" + UpdateDate + '\'' +
                '}';
    }
}
