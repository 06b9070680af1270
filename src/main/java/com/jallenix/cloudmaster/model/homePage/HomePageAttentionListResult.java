/*
 * List entry holding id_v2, fans_v2, name, portrait and an isAttention flag, with a toString that
 * prints all five.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class HomePageAttentionListResult implements BaseResultInterFace {

    private String id_v2;
    private String fans_v2;
    private String name;
    private String portrait;
    /**
     * The no-argument constructor keeps this true, while the five-argument constructor overwrites
     * it with whatever value is passed, including false.
     */
    private boolean isAttention = true;  //是否是关注    如果是关注列表，必然是关注的，所以为true

    public HomePageAttentionListResult() {
    }

    public HomePageAttentionListResult(String id_v2, String fans_v2, String name, String portrait, boolean isAttention) {
        this.id_v2 = id_v2;
        this.fans_v2 = fans_v2;
        this.name = name;
        this.portrait = portrait;
        this.isAttention = isAttention;
    }

    public String getId_v2() {
        return id_v2;
    }

    public void setId_v2(String id_v2) {
        this.id_v2 = id_v2;
    }

    public String getFans_v2() {
        return fans_v2;
    }

    public void setFans_v2(String fans_v2) {
        this.fans_v2 = fans_v2;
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

    /**
     * Under JavaBeans naming, this getter and setAttention describe a property called attention,
     * not isAttention.
     */
    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }

    @Override
    public String toString() {
        // Strings are quoted and the flag is not, so an entry built with the no-argument
        // constructor and then setName("a") prints HomePageAttentionListResult{id_v2='null',
        // fans_v2='null', name='a', portrait='null', isAttention=true}.
        return "HomePageAttentionListResult{" +
                "id_v2='" + id_v2 + '\'' +
                ", fans_v2='" + fans_v2 + '\'' +
                ", name='" + name + '\'' +
                ", portrait='" + portrait + '\'' +
                ", isAttention=" + isAttention +
                '}';
    }
}
