/*
 * Detail-page record for one online service. It holds the brand, series, sub-series and car ids, a
 * score, the title, intro, price, dates, rank, two status codes, the chat channel, the requesting
 * user's info, a video list and a relationship code. It implements Serializable, so every non-null
 * object it references must also be serializable when written out, or writing throws
 * NotSerializableException; OnlineServiceVideoResult implements Serializable itself. With the
 * serial warning suppressed and no serialVersionUID declared, the default one is computed from the
 * class, so changing fields makes previously written data unreadable. Fields are filled by the
 * 21-argument constructor or one setter each, with no checks.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.DetailsUserInfoResult;

import java.io.Serializable;
import java.util.List;

/**
 * 创建 线上服务信息类（详情页）
 */

@SuppressWarnings("serial")
public class OnlineServiceInfoResult implements BaseResultInterFace, Serializable {
    /**
     * Ids use mixed types: online_id is a String, while the brand, series, sub-series, car, module
     * and rank ids are ints, so an unset int id reads 0 rather than null.
     */
    private String online_id; //线上服务id
    private int brand_id;     //品牌ID
    private int series_id;     //车系id
    private int sub_series_id;     //车款id
    private int car_id;     //车型 id
    private int evaluate;     //线上服务评分
    private int module_id;     //问题模版编码
    private String title;  //线上服务标题
    private String intro;  //线上服务描述
    /**
     * Price is a double, so an amount like 0.1 is held in binary floating point and may not be
     * exact; this class applies no rounding.
     */
    private double payment;  //线上服务价格
    /**
     * Both dates are kept as raw strings, and this class does no parsing or format checking.
     */
    private String creat_date;  //创建日期
    private String update_date; //更新日期
    /**
     * dan_id and dan are set independently, so nothing here keeps the numeric rank id and its
     * display text in step.
     */
    private int dan_id;     //段位id
    private String vehicle;  //车型
    private String dan;      //段位
    /**
     * online_state and state are two separate ints with their own accessors, and this class gives
     * neither value a meaning.
     */
    private int online_state;      //线上服务状态
    private int state;      //线上服务状态
    private String im_channel;   //聊天channel
    private DetailsUserInfoResult user_info;  //线上服务求助发起用户信息
    /**
     * The video list reference is kept as passed, so a later change to the caller's list also
     * changes this object's list; it stays null unless set.
     */
    private List<OnlineServiceVideoResult> online_video;
    //线上服务视频集合
    private int relationship;   //与当前用户的关系状态码

    public OnlineServiceInfoResult() {
    }

    /**
     * Parameters follow field order exactly. Six ints run from brand_id to module_id, and later
     * strings sit next to each other, so a misordered call still compiles.
     */
    public OnlineServiceInfoResult(String online_id, int brand_id, int series_id, int sub_series_id, int car_id,
                                   int evaluate, int module_id, String title, String intro, double payment,
                                   String creat_date, String update_date, int dan_id, String vehicle, String dan,
                                   int online_state, int state, String im_channel, DetailsUserInfoResult user_info,
                                   List<OnlineServiceVideoResult> online_video, int relationship) {
        this.online_id = online_id;
        this.brand_id = brand_id;
        this.series_id = series_id;
        this.sub_series_id = sub_series_id;
        this.car_id = car_id;
        this.evaluate = evaluate;
        this.module_id = module_id;
        this.title = title;
        this.intro = intro;
        this.payment = payment;
        this.creat_date = creat_date;
        this.update_date = update_date;
        this.dan_id = dan_id;
        this.vehicle = vehicle;
        this.dan = dan;
        this.online_state = online_state;
        this.state = state;
        this.im_channel = im_channel;
        this.user_info = user_info;
        this.online_video = online_video;
        this.relationship = relationship;
    }

    public String getOnline_id() {
        return online_id;
    }

    public void setOnline_id(String online_id) {
        this.online_id = online_id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public int getSub_series_id() {
        return sub_series_id;
    }

    public void setSub_series_id(int sub_series_id) {
        this.sub_series_id = sub_series_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public int getModule_id() {
        return module_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public String getCreat_date() {
        return creat_date;
    }

    public void setCreat_date(String creat_date) {
        this.creat_date = creat_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public int getDan_id() {
        return dan_id;
    }

    public void setDan_id(int dan_id) {
        this.dan_id = dan_id;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getDan() {
        return dan;
    }

    public void setDan(String dan) {
        this.dan = dan;
    }

    public DetailsUserInfoResult getUser_info() {
        return user_info;
    }

    public void setUser_info(DetailsUserInfoResult user_info) {
        this.user_info = user_info;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object.
     */
    public List<OnlineServiceVideoResult> getOnline_video() {
        return online_video;
    }

    public void setOnline_video(List<OnlineServiceVideoResult> online_video) {
        this.online_video = online_video;
    }

    public int getOnline_state() {
        return online_state;
    }

    public void setOnline_state(int online_state) {
        this.online_state = online_state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getIm_channel() {
        return im_channel;
    }

    public void setIm_channel(String im_channel) {
        this.im_channel = im_channel;
    }
}
