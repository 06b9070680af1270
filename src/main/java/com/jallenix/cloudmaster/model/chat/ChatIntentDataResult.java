/*
 * Bundles chat session data into one Serializable object: the channel, a send-or-receive flag,
 * both avatars, the title, the other user's name and an OnlineServiceInfoResult. It has only the
 * implicit no-argument constructor, so every field starts null or false until its setter runs.
 */
package com.jallenix.cloudmaster.model.chat;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;

import java.io.Serializable;

public class ChatIntentDataResult implements BaseResultInterFace , Serializable {
    private String channel;//交流频道
    /**
     * The boolean accessors are isMe and setMe, so JavaBeans-style tools see the property as me,
     * not isMe.
     */
    private boolean isMe;//收、发标志位
    private String meImg;//用户头像
    private String title;//聊天标题
    private String otherImg;//目标用户头像
    private String otherName;//目标用户名称
    /**
     * Java serialization of this object fails at run time unless the OnlineServiceInfoResult held
     * here is itself serializable.
     */
    private OnlineServiceInfoResult result;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public OnlineServiceInfoResult getResult() {
        return result;
    }

    public void setResult(OnlineServiceInfoResult result) {
        this.result = result;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getOtherImg() {
        return otherImg;
    }

    public void setOtherImg(String otherImg) {
        this.otherImg = otherImg;
    }

    public String getMeImg() {
        return meImg;
    }

    public void setMeImg(String meImg) {
        this.meImg = meImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
