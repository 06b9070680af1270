/*
 * Models one chat message in two groups of fields. The first covers the sender's name, avatar and
 * id, a message id and text, a key, a post date kept both as a string and as a long, a channel id
 * and a list of online states. The second starts at _id, and its comments describe display and
 * playback state: direction, loading state, duration, read flag, count and decrypted video paths.
 * All fields go through paired accessors or the all-field constructor, and _id is public as well.
 * It is Serializable with no declared serialVersionUID, so writing it also needs every object in
 * the online-state list to be serializable.
 */
package com.jallenix.cloudmaster.model.chat;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;
import java.util.List;

/**
 * 消息实体类
 */
public class ChatMessageResult implements BaseResultInterFace, Serializable {
    private int Id;
    private String from_name;
    private String from_portrait;
    private String from_id_v2;
    /**
     * msg_id is an int separate from Id and from the long _id, so one message carries three
     * distinct identifiers.
     */
    private int msg_id;
    private String msg_text;
    private String wmm_key;
    /**
     * post_date is a string and post_data_int a long; they are set independently, and nothing
     * keeps them consistent.
     */
    private String post_date;
    private long post_data_int;
    private String channel_id;//通道号
    /**
     * Holds whatever List the caller passes, by reference, so later changes to that list show
     * here, and serializing the message also serializes the list and every element.
     */
    private List<ChatTargetStateResult> online_state;//用户在线状态

    /**
     * Public and also exposed through get_id and set_id; it starts at 0, and the all-field
     * constructor overwrites it.
     */
    public long _id = 0;
    private int direct = 0;//消息状态
    /**
     * Starts at 0, the same value as MsgLoadingTypeEnum.LOADING; like direct, it is a plain int
     * without an annotation.
     */
    private int loadingType = 0;//加载状态
    private long duration;//音频消息显示
    private String time;//关联播放动画、播放状态
    /**
     * An int rather than a boolean, so any value is stored unchecked.
     */
    private int isRead;//是否已读
    /**
     * A single int counter that nothing here increments; callers set it through setCount.
     */
    private int count;//消息、通道数量表示
    private String meImg;//会话头像
    private String title;//会话标题
    private String id_v2;//来电目标v2_id 值等于（from_id_v2、to_id_v2的其中之一）
    /**
     * videoPath and compressPath are plain path strings; this object neither creates nor deletes
     * the files they name.
     */
    private String videoPath;//解密视频路径
    private String compressPath;//解密视频缩略图路径

    public ChatMessageResult() {
    }

    /**
     * Takes all 23 fields positionally in declaration order. Neighbours share types, such as _id,
     * direct, loadingType and duration (long, int, int, long) or isRead and count (both int), so a
     * swapped argument still compiles.
     */
    public ChatMessageResult(int id, String from_name, String from_portrait, String from_id_v2, int msg_id, String msg_text, String wmm_key, String post_date, long post_data_int, String channel_id, List<ChatTargetStateResult> online_state, long _id, int direct, int loadingType, long duration, String time, int isRead, int count, String meImg, String title, String id_v2, String videoPath, String compressPath) {
        Id = id;
        this.from_name = from_name;
        this.from_portrait = from_portrait;
        this.from_id_v2 = from_id_v2;
        this.msg_id = msg_id;
        this.msg_text = msg_text;
        this.wmm_key = wmm_key;
        this.post_date = post_date;
        this.post_data_int = post_data_int;
        this.channel_id = channel_id;
        this.online_state = online_state;
        this._id = _id;
        this.direct = direct;
        this.loadingType = loadingType;
        this.duration = duration;
        this.time = time;
        this.isRead = isRead;
        this.count = count;
        this.meImg = meImg;
        this.title = title;
        this.id_v2 = id_v2;
        this.videoPath = videoPath;
        this.compressPath = compressPath;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getFrom_id_v2() {
        return from_id_v2;
    }

    public void setFrom_id_v2(String from_id_v2) {
        this.from_id_v2 = from_id_v2;
    }

    public String getFrom_portrait() {
        return from_portrait;
    }

    public void setFrom_portrait(String from_portrait) {
        this.from_portrait = from_portrait;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_text() {
        return msg_text;
    }

    public void setMsg_text(String msg_text) {
        this.msg_text = msg_text;
    }

    public String getWmm_key() {
        return wmm_key;
    }

    public void setWmm_key(String wmm_key) {
        this.wmm_key = wmm_key;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public long getPost_data_int() {
        return post_data_int;
    }

    public void setPost_data_int(long post_data_int) {
        this.post_data_int = post_data_int;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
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

    public List<ChatTargetStateResult> getOnline_state() {
        return online_state;
    }

    public void setOnline_state(List<ChatTargetStateResult> online_state) {
        this.online_state = online_state;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getId_v2() {
        return id_v2;
    }

    public void setId_v2(String id_v2) {
        this.id_v2 = id_v2;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
