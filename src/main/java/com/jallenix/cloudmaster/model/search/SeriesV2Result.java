/*
 * Holds one series entry as bean data, with values set through the full constructor or the setters
 * and returned unchanged by the getters. Unlike the brand result it does not implement
 * Serializable, so writing an instance to an object stream throws NotSerializableException.
 */
package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class SeriesV2Result implements BaseResultInterFace {

    private int id;
    private String item_name;
    /**
     * pid, ranks, is_recommend and status are plain ints with no range checks, so any value a
     * caller or mapper supplies is stored as is.
     */
    private int pid;
    private int ranks;
    private int is_recommend;
    private String brand_show;
    private int status;
    public SeriesV2Result() {
    }

    /**
     * Parameter order matches the field order, with pid third.
     */
    public SeriesV2Result(int id, String item_name, int pid, int ranks, int is_recommend, String brand_show, int status) {
        this.id = id;
        this.item_name = item_name;
        this.pid = pid;
        this.ranks = ranks;
        this.is_recommend = is_recommend;
        this.brand_show = brand_show;
        this.status = status;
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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getRanks() {
        return ranks;
    }

    public void setRanks(int ranks) {
        this.ranks = ranks;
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
}
