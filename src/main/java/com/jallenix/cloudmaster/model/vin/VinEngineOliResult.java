/*
 * Holds one record as a mutable bean that can also go through Java serialization: numeric ids for
 * the row, car and sub-series, a price as an int, and text for title, content and cover.
 */
package com.jallenix.cloudmaster.model.vin;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape. Adding, removing or
 * retyping a field changes that value and stops previously serialized instances from being read
 * back.
 */
public class VinEngineOliResult implements BaseResultInterFace, Serializable {
    private int Id;
    private int car_id;
    private String content;
    private String cover;
    /**
     * price is a whole int; no unit or scale is recorded on this class.
     */
    private int price;
    private int sub_series_id;
    private String title;

    public VinEngineOliResult() {
    }

    public VinEngineOliResult(int id, int car_id, String content, String cover, int price, int sub_series_id, String title) {
        Id = id;
        this.car_id = car_id;
        this.content = content;
        this.cover = cover;
        this.price = price;
        this.sub_series_id = sub_series_id;
        this.title = title;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSub_series_id() {
        return sub_series_id;
    }

    public void setSub_series_id(int sub_series_id) {
        this.sub_series_id = sub_series_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
