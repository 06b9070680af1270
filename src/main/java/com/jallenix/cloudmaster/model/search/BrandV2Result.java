/*
 * Holds one brand entry as Serializable bean data, with each field set by the full constructor or
 * the setters and read back by the getters. Besides its own accessors it overrides getTarget,
 * which returns the same letter value as getLetter, so setting letter changes what both report.
 */
package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.view.IndexBar.a.b;

import java.io.Serializable;

public class BrandV2Result extends b implements BaseResultInterFace, Serializable {

    private int id;
    private String item_name;
    private int ranks;
    private String img_url;
    private int is_recommend;
    private String brand_show;
    private int status;
    /**
     * letter feeds both getLetter and getTarget, so a null here makes getTarget return null as
     * well.
     */
    private String letter;

    public BrandV2Result() {
    }

    /**
     * Parameter order follows the field order, with id first and letter last.
     */
    public BrandV2Result(int id, String item_name, int ranks, String img_url, int is_recommend, String brand_show, int status, String letter) {
        this.id = id;
        this.item_name = item_name;
        this.ranks = ranks;
        this.img_url = img_url;
        this.is_recommend = is_recommend;
        this.brand_show = brand_show;
        this.status = status;
        this.letter = letter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getRanks() {
        return ranks;
    }

    public void setRanks(int ranks) {
        this.ranks = ranks;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getBrand_show() {
        return brand_show;
    }

    public void setBrand_show(String brand_show) {
        this.brand_show = brand_show;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    /**
     * Returns the letter field directly rather than a derived value, so a brand whose letter is
     * "A" reports "A" from both this method and getLetter.
     */
    @Override
    public String getTarget() {
        return letter;
    }


}
