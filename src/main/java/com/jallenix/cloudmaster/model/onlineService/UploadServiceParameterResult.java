/*
 * Collects the parameters for publishing an online service: the ids from brand_id to dan_id, the
 * text fields, payment and the image URL array. The ids are ints, so an unset one reads as 0; the
 * text fields stay null until they are set.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import org.json.JSONArray;

/**
 * 发布线上服务参数
 */
public class UploadServiceParameterResult implements BaseResultInterFace {
    /**
     * series_id, sub_series_id and car_id have getters but no setters in this class.
     */
    private int brand_id;
    private int series_id;
    private int sub_series_id;
    private int car_id;
    private int module_id;
    private int dan_id;
    private String title;
    private String intro;
    private String video;
    private String vehicle;
    private String dan;
    /**
     * Stored as a double, so a value such as 0.1 is held as its nearest binary approximation.
     */
    private double payment;
    /**
     * Starts as an empty array and has no setter. getImgUrl returns this same instance, so callers
     * add entries to the array it returns.
     */
    private JSONArray imgUrl = new JSONArray();

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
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

    public int getDan_id() {
        return dan_id;
    }

    public void setDan_id(int dan_id) {
        this.dan_id = dan_id;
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

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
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

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public JSONArray getImgUrl() {
        return imgUrl;
    }
}
