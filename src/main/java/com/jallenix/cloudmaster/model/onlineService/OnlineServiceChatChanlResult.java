/*
 * Describes one chat channel: its numeric id, the online service id it belongs to, the channel
 * string, the display title, image and chatter name, and two nested objects for the expert's
 * account level and general introduction. The full constructor copies each argument into the field
 * at the same position, and each setter replaces one field. Nothing is validated, so the nested
 * objects may be null.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.account.AccountLevelResult;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 创建 聊天频道中间类
 */

public class OnlineServiceChatChanlResult implements BaseResultInterFace {
    private int Id;    // 聊天channel id
    private String OnlineId;  //线上服务id
    private String ImChannel; //聊天频道
    private String Title; //标题
    private String Img;  //图片
    private String Name;  //聊天者姓名
    /**
     * GaoShou and GeneralIntroduction store the references passed in, so a later change made
     * through the caller's object also shows here.
     */
    private AccountLevelResult GaoShou;  //高手等级
    private OnlineServiceGeneralIntroduction GeneralIntroduction; //高手基本信息

    public OnlineServiceChatChanlResult() {
    }

    /**
     * Arguments follow field order: id, online id, channel, title, image, name, then the two
     * nested objects; the four adjacent String parameters compile in any order, so keep their
     * positions exact.
     */
    public OnlineServiceChatChanlResult(int id, String onlineId, String imChannel, String title, String img, String name, AccountLevelResult gaoShou, OnlineServiceGeneralIntroduction generalIntroduction) {
        Id = id;
        OnlineId = onlineId;
        ImChannel = imChannel;
        Title = title;
        Img = img;
        Name = name;
        GaoShou = gaoShou;
        GeneralIntroduction = generalIntroduction;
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

    public String getImChannel() {
        return ImChannel;
    }

    public void setImChannel(String imChannel) {
        ImChannel = imChannel;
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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public AccountLevelResult getGaoShou() {
        return GaoShou;
    }

    public void setGaoShou(AccountLevelResult gaoShou) {
        GaoShou = gaoShou;
    }

    public OnlineServiceGeneralIntroduction getGeneralIntroduction() {
        return GeneralIntroduction;
    }

    public void setGeneralIntroduction(OnlineServiceGeneralIntroduction generalIntroduction) {
        GeneralIntroduction = generalIntroduction;
    }

}
