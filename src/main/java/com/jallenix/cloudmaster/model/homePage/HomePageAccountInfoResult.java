/*
 * Account profile data held as six strings: id_v2, name, portrait, synopsis, dan and dan_url. They
 * are set together through the six-argument constructor or one at a time through setters, and the
 * getters return them unchanged.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class HomePageAccountInfoResult implements BaseResultInterFace {
    /**
     * Every field is a String, so the constructor's six positional arguments can be given in the
     * wrong order without a compile error; keep the order id_v2, name, portrait, synopsis, dan,
     * dan_url.
     */
    private String id_v2;
    private String name;
    private String portrait;  //头像
    private String synopsis;
    private String dan;
    private String dan_url;

    /**
     * Leaves all six fields null.
     */
    public HomePageAccountInfoResult() {
    }

    public HomePageAccountInfoResult(String id_v2, String name, String portrait, String synopsis, String dan, String dan_url) {
        this.id_v2 = id_v2;
        this.name = name;
        this.portrait = portrait;
        this.synopsis = synopsis;
        this.dan = dan;
        this.dan_url = dan_url;
    }

    public String getId_v2() {
        return id_v2;
    }

    public void setId_v2(String id_v2) {
        this.id_v2 = id_v2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getDan() {
        return dan;
    }

    public void setDan(String dan) {
        this.dan = dan;
    }

    public String getDan_url() {
        return dan_url;
    }

    public void setDan_url(String dan_url) {
        this.dan_url = dan_url;
    }
}
