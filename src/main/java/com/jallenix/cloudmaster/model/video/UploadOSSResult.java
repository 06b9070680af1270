/*
 * Collects a skill before it is published: title and intro, the chosen brand, series, sub-series,
 * car and module, the price, the cover image, and the skill video with its play time. Most fields
 * have a getter and a setter. series_id, sub_series_id and car_id have only getters.
 */
package com.jallenix.cloudmaster.model.video;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * The fields of a skill to publish (EstablishSkills form keys).
 */
public class UploadOSSResult implements BaseResultInterFace {

    private String title;
    private String intro;
    /**
     * The brand and the module each keep both an id and a name. Setting one does not update the
     * other, so callers must keep the pair in step.
     */
    private int brand_id;
    private String brand_name;
    private int series_id;
    private int sub_series_id;
    private int car_id;
    private int module_id;
    private String module_name;
    /**
     * A double, so a value such as 9.9 is stored as its nearest binary approximation.
     */
    private double price;
    private String cover_img;
    private String skill_video;
    /**
     * An int taken exactly as the caller passes it; the setter does not check for negatives.
     */
    private int play_time;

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

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public int getSeries_id() {
        return series_id;
    }

    public int getSub_series_id() {
        return sub_series_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public int getModule_id() {
        return module_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getSkill_video() {
        return skill_video;
    }

    public void setSkill_video(String skill_video) {
        this.skill_video = skill_video;
    }

    public int getPlay_time() {
        return play_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }
}
