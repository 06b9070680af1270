/*
 * Holds one history entry, as a mutable bean with no validation, pairing a vin with a user and a
 * date, where the user and the date are each kept in two forms.
 */
package com.jallenix.cloudmaster.model.vin;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class VinHistoryResult implements BaseResultInterFace {
    /**
     * Date holds text while date_int holds a number, and nothing here keeps them in step. Code
     * that writes one must also write the other if both are read.
     */
    private String Date;
    private int Id;
    private int date_int;
    /**
     * user_id is an int and user_id_v2 a String, and the two are filled independently.
     */
    private int user_id;
    private String user_id_v2;
    private String vin;

    public VinHistoryResult() {
    }

    public VinHistoryResult(String date, int id, int date_int, int user_id, String user_id_v2, String vin) {
        Date = date;
        Id = id;
        this.date_int = date_int;
        this.user_id = user_id;
        this.user_id_v2 = user_id_v2;
        this.vin = vin;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getDate_int() {
        return date_int;
    }

    public void setDate_int(int date_int) {
        this.date_int = date_int;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_id_v2() {
        return user_id_v2;
    }

    public void setUser_id_v2(String user_id_v2) {
        this.user_id_v2 = user_id_v2;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
