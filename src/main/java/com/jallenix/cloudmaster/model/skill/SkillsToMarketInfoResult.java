/*
 * Holds the details of one skill listing as Serializable bean data, including a nested
 * DetailsUserInfoResult for the user. Values come in through the twenty-one-argument constructor
 * or the setters and go out through the getters unchanged; nothing here validates, parses or
 * derives any field. Because the class is Serializable, a non-null user_info must itself be
 * serializable, or writing an instance fails with NotSerializableException.
 */
package com.jallenix.cloudmaster.model.skill;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.DetailsUserInfoResult;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and any
 * change to the fields prevents previously serialized instances from being read back.
 */
public class SkillsToMarketInfoResult implements BaseResultInterFace,Serializable {

    public SkillsToMarketInfoResult() {
    }

    /**
     * Fills all twenty-one fields positionally. Many adjacent parameters share int or String
     * types, so a swapped pair such as play_count and play_time, or demo_video and skill_video,
     * compiles without error and stores the values in the wrong fields.
     */
    public SkillsToMarketInfoResult(String skill_id, String title, int brand_id, int series_id, int car_id, int module_id, String intro, double price, String creat_date, String update_date, String cover_img, int play_count, int play_time, String demo_video, String skill_video, int skiil_state, int relationship, int comment_number, int fraction, int comments_count, DetailsUserInfoResult user_info) {
        this.skill_id = skill_id;
        this.title = title;
        this.brand_id = brand_id;
        this.series_id = series_id;
        this.car_id = car_id;
        this.module_id = module_id;
        this.intro = intro;
        this.price = price;
        this.creat_date = creat_date;
        this.update_date = update_date;
        this.cover_img = cover_img;
        this.play_count = play_count;
        this.play_time = play_time;
        this.demo_video = demo_video;
        this.skill_video = skill_video;
        this.skiil_state = skiil_state;
        this.relationship = relationship;
        this.comment_number = comment_number;
        this.fraction = fraction;
        this.comments_count = comments_count;
        this.user_info = user_info;
    }

    /**
     * skill_id is a String, whereas the brand, series, car and module ids are ints.
     */
    private String skill_id;
    private String title;
    private int brand_id;
    private int series_id;
    private int car_id;
    private int module_id;
    private String intro;
    /**
     * price is a double, so an amount such as 9.99 is held as the nearest binary value rather than
     * exactly.
     */
    private double price;
    /**
     * Both dates are raw Strings kept exactly as supplied.
     */
    private String creat_date;
    private String update_date;
    private String cover_img;
    private int play_count;
    private int play_time;
    private String demo_video;
    private String skill_video;
    /**
     * The field keeps the spelling skiil_state, as do its getter and setter, so a name-matching
     * mapper sees that spelling rather than skill_state.
     */
    private int skiil_state;
    private int relationship;
    private int comment_number;
    /**
     * comment_number, fraction and comments_count are independent ints, and nothing here keeps any
     * one of them consistent with another.
     */
    private int fraction;
    private int comments_count;

    public String getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(String skill_id) {
        this.skill_id = skill_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getModule_id() {
        return module_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getPlay_time() {
        return play_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public String getDemo_video() {
        return demo_video;
    }

    public void setDemo_video(String demo_video) {
        this.demo_video = demo_video;
    }

    public String getSkill_video() {
        return skill_video;
    }

    public void setSkill_video(String skill_video) {
        this.skill_video = skill_video;
    }

    public int getSkiil_state() {
        return skiil_state;
    }

    public void setSkiil_state(int skiil_state) {
        this.skiil_state = skiil_state;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public DetailsUserInfoResult getUser_info() {
        return user_info;
    }

    public void setUser_info(DetailsUserInfoResult user_info) {
        this.user_info = user_info;
    }

    public int getComment_number() {
        return comment_number;
    }

    public void setComment_number(int comment_number) {
        this.comment_number = comment_number;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    /**
     * user_info is declared after the accessors, but like the other fields it starts null under
     * the no-argument constructor and is set only by the full constructor or setUser_info.
     */
    private DetailsUserInfoResult user_info;

}
