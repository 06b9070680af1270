/*
 * Carries the full detail of one course as the msg content of a response: scalar course
 * attributes, a score object, the lesson list and the introduction images. It is filled either by
 * the all-arguments constructor or by the no-argument constructor followed by setters, and is read
 * through getters; nothing is computed or validated. The three reference members are stored by
 * reference, so a caller that later mutates a list it passed in changes what this object returns.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：返回的数据msg里面的内容
 */
public class CloudClassDetailsResult implements BaseResultInterFace, Serializable {

    /**
     * course_id is a String while the other identifiers below are ints, so the two kinds cannot be
     * compared or looked up interchangeably.
     */
    private String course_id;
    private int brand_id;
    private int series_id;
    private int sub_series_id;
    private int car_id;
    private int module_id;
    private String title;
    private String lecture;
    private int amount;
    private int author;
    private int fraction;
    private int comments_number;
    private String introduce;
    private String conver_img;
    /**
     * The accessor for this flag is isIs_full(), so under JavaBeans rules its property name is
     * is_full, matching the field.
     */
    private boolean is_full;
    /**
     * Price is a double and stays 0.0 after the no-argument constructor until setPrice runs.
     */
    private double price;
    private int relationship;
    private int sales_volumes;//销量
    private int course_play_count;
    /**
     * These three references start as null after the no-argument constructor. Code that iterates
     * lesson_list or introduce_img must handle null as well as an empty list.
     */
    private CloudClassEvaluateResult return_score;
    private List<CloudClassLessonResult> lesson_list;
    private List<CloudClassDetailsImageResult> introduce_img;

    public CloudClassDetailsResult() {
        super();
    }

    /**
     * Takes twenty-two arguments in field-declaration order. Many neighbouring parameters share a
     * type; for example, brand_id through module_id are five ints. Misordered arguments therefore
     * compile without error.
     */
    public CloudClassDetailsResult(String course_id, int brand_id, int series_id, int sub_series_id, int car_id, int module_id, String title, String lecture, int amount, int author, int fraction, int comments_number, String introduce, String conver_img, boolean is_full, double price, int relationship, int sales_volumes, int course_play_count, CloudClassEvaluateResult return_score, List<CloudClassLessonResult> lesson_list, List<CloudClassDetailsImageResult> introduce_img) {
        this.course_id = course_id;
        this.brand_id = brand_id;
        this.series_id = series_id;
        this.sub_series_id = sub_series_id;
        this.car_id = car_id;
        this.module_id = module_id;
        this.title = title;
        this.lecture = lecture;
        this.amount = amount;
        this.author = author;
        this.fraction = fraction;
        this.comments_number = comments_number;
        this.introduce = introduce;
        this.conver_img = conver_img;
        this.is_full = is_full;
        this.price = price;
        this.relationship = relationship;
        this.sales_volumes = sales_volumes;
        this.course_play_count = course_play_count;
        this.return_score = return_score;
        this.lesson_list = lesson_list;
        this.introduce_img = introduce_img;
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

    /**
     * The accessors are not in field order: fraction and comments_number come before amount and
     * author, and sales_volumes and course_play_count come last.
     */
    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public int getComments_number() {
        return comments_number;
    }

    public void setComments_number(int comments_number) {
        this.comments_number = comments_number;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAuthor() {
        return author;
    }

    public void setAuthor(int author) {
        this.author = author;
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

    public boolean isIs_full() {
        return is_full;
    }

    public void setIs_full(boolean is_full) {
        this.is_full = is_full;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public CloudClassEvaluateResult getReturn_score() {
        return return_score;
    }

    /**
     * Replaces the score object as a whole; no field of the previous one is merged in.
     */
    public void setReturn_score(CloudClassEvaluateResult return_score) {
        this.return_score = return_score;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this object.
     */
    public List<CloudClassLessonResult> getLesson_list() {
        return lesson_list;
    }

    public void setLesson_list(List<CloudClassLessonResult> lesson_list) {
        this.lesson_list = lesson_list;
    }

    public List<CloudClassDetailsImageResult> getIntroduce_img() {
        return introduce_img;
    }

    /**
     * Keeps the reference passed in, so passing null clears the images.
     */
    public void setIntroduce_img(List<CloudClassDetailsImageResult> introduce_img) {
        this.introduce_img = introduce_img;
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

    /**
     * Plain assignment with no range check, so a negative count is kept as given.
     */
    public void setCourse_play_count(int course_play_count) {
        this.course_play_count = course_play_count;
    }
}
