/*
 * Describes one course in summary form, together with its author's DetailsUserInfoResult, and is
 * shared by list responses such as CloudClassMyCollectListModel. Objects are filled through the
 * no-argument constructor and setters or through the nineteen-argument constructor, then read
 * through getters; no value is derived, checked or copied. user_info is held by reference and is
 * null until it is set.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.DetailsUserInfoResult;

/**
 * 描述：云课堂中的公用类
 */
public class CloudClassPublicResult implements BaseResultInterFace {

    /**
     * Unlike CloudClassDetailsResult, this summary has no sub_series_id, fraction, is_full,
     * relationship, score, lessons or images. It adds progress, the two timestamps and user_info.
     */
    private String course_id;
    private int brand_id;
    private int series_id;
    private int car_id;
    private int module_id;
    private String title;
    private String lecture;
    private int author;
    private int amount;//剩余点赞数
    private int progress;//完成的进度
    private String introduce;
    private String conver_img;//封面
    private double price;//原价
    private int sales_volumes;//销量
    private int course_play_count;//播放数量
    private int comments_number;//评论数量
    /**
     * These two fields are capitalised like the fields of CloudClassCommentResult, so the
     * constructor assigns them without this. Their accessors imply the property names creatDate
     * and updateDate.
     */
    private String CreatDate;//创建时间
    private String UpdateDate;//更新时间
    private DetailsUserInfoResult user_info;

    public CloudClassPublicResult() {
        super();
    }

    /**
     * Takes nineteen arguments in field order. amount and progress are adjacent ints, as are
     * sales_volumes, course_play_count and comments_number, so swapping any of them compiles and
     * silently stores the wrong figure.
     */
    public CloudClassPublicResult(String course_id, int brand_id, int series_id, int car_id, int module_id, String title, String lecture, int author, int amount, int progress, String introduce, String conver_img, double price, int sales_volumes, int course_play_count, int comments_number, String creatDate, String updateDate, DetailsUserInfoResult user_info) {
        this.course_id = course_id;
        this.brand_id = brand_id;
        this.series_id = series_id;
        this.car_id = car_id;
        this.module_id = module_id;
        this.title = title;
        this.lecture = lecture;
        this.author = author;
        this.amount = amount;
        this.progress = progress;
        this.introduce = introduce;
        this.conver_img = conver_img;
        this.price = price;
        this.sales_volumes = sales_volumes;
        this.course_play_count = course_play_count;
        this.comments_number = comments_number;
        CreatDate = creatDate;
        UpdateDate = updateDate;
        this.user_info = user_info;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLecture() {
        return lecture;
    }

    public void setLecture(String lecture) {
        this.lecture = lecture;
    }

    public int getAuthor() {
        return author;
    }

    public void setAuthor(int author) {
        this.author = author;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Returned exactly as stored; no bound such as 0 to 100 is enforced anywhere in this class.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getConver_img() {
        return conver_img;
    }

    public void setConver_img(String conver_img) {
        this.conver_img = conver_img;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Stores any double, including negative values, without rounding.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public int getSales_volumes() {
        return sales_volumes;
    }

    public void setSales_volumes(int sales_volumes) {
        this.sales_volumes = sales_volumes;
    }

    public int getCourse_play_count() {
        return course_play_count;
    }

    public void setCourse_play_count(int course_play_count) {
        this.course_play_count = course_play_count;
    }

    /**
     * Returns the held reference, so changes made through it affect this object.
     */
    public DetailsUserInfoResult getUser_info() {
        return user_info;
    }

    public void setUser_info(DetailsUserInfoResult user_info) {
        this.user_info = user_info;
    }

    /**
     * A stored count only; this class holds no comments to check it against.
     */
    public int getComments_number() {
        return comments_number;
    }

    public void setComments_number(int comments_number) {
        this.comments_number = comments_number;
    }

    /**
     * Returns the raw string; ordering two dates means parsing them elsewhere, because no ordering
     * is defined here.
     */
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

    /**
     * A static nested type with no members; because it is static, it can be created without a
     * CloudClassPublicResult instance.
     */
    public static class UserInfoBean {
    }
}
