/*
 * Describes one video attached to an online service: its id, owning service id, type, storage URL,
 * play count, uploading user and upload time. Because it is Serializable, it can sit in the video
 * list of OnlineServiceInfoResult when that object is serialized. All values are set by the
 * seven-argument constructor or a setter, without checks.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;

/**
 * 创建 线上服务视频中间类
 */

@SuppressWarnings("serial")
public class OnlineServiceVideoResult implements BaseResultInterFace, Serializable {
    private int Id;    //视频id
    private String OnlineId; //所属线上服务id
    private String Type;   // 视频类型
    private String Url;   // 视频存放地址
    private int PlayCount;   // 播放次数
    /**
     * User is an int id while OnlineId is a String, so the two identifiers are not
     * interchangeable.
     */
    private int User;   // 上传用户
    /**
     * The upload time is kept as a raw string, and nothing here parses it.
     */
    private String CreatDate;   // 上传时间

    public OnlineServiceVideoResult() {
    }

    public OnlineServiceVideoResult(int id, String onlineId, String type, String url, int playCount, int user, String creatDate) {
        Id = id;
        OnlineId = onlineId;
        Type = type;
        Url = url;
        PlayCount = playCount;
        User = user;
        CreatDate = creatDate;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getOnlineId() {
        return OnlineId;
    }

    public void setOnlineId(String onlineId) {
        OnlineId = onlineId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getPlayCount() {
        return PlayCount;
    }

    public void setPlayCount(int playCount) {
        PlayCount = playCount;
    }

    public int getUser() {
        return User;
    }

    public void setUser(int user) {
        User = user;
    }

    public String getCreatDate() {
        return CreatDate;
    }

    public void setCreatDate(String creatDate) {
        CreatDate = creatDate;
    }
}
