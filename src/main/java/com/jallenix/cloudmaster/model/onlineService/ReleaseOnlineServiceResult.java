/*
 * Holds one record of an online service as plain bean data. The no-argument constructor plus the
 * setters, or the all-field constructor, fill the fields, and the getters read them back with no
 * checks or conversion. The class is Serializable, and every field is a primitive or a String, so
 * an instance can be written to an object stream as it is.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class
 * structure. Adding, removing or retyping a field changes that value, and then previously
 * serialized instances can no longer be read back.
 */
public class ReleaseOnlineServiceResult implements BaseResultInterFace, Serializable {

    /**
     * Field names start with a capital letter while the accessors follow bean naming.
     * Introspection therefore sees a property named id while field-based access sees Id, and a
     * mapper that matches by field name needs keys spelled exactly as these fields are.
     */
    private int Id;
    private String OnlineId;
    private int BrandId;
    private int SeriesId;
    private int SubSeriesId;
    private int CarId;
    private int ModuleId;
    private String Title;
    private int User;
    private String Intro;
    /**
     * Payment is a double, so amounts are held in binary floating point and a value such as 0.1 is
     * not stored exactly.
     */
    private double Payment;
    /**
     * All date fields are kept as raw Strings; nothing here parses or validates them, so their
     * format is whatever the caller supplies.
     */
    private String CreatDate;
    private String UpdateDate;
    private int OnlineState;
    private String SoldoutDate;
    private String DelDate;
    private String ImChannel;
    private int DanId;

    public ReleaseOnlineServiceResult() {
    }

    /**
     * Parameters are positional and mostly share types, so swapping two int ids or two date
     * strings compiles silently. The parameter order here matches the order of the field
     * declarations.
     */
    public ReleaseOnlineServiceResult(int id, String onlineId, int brandId, int seriesId, int subSeriesId, int carId, int moduleId, String title, int user, String intro, double payment, String creatDate, String updateDate, int onlineState, String soldoutDate, String delDate, String imChannel, int danId) {
        Id = id;
        OnlineId = onlineId;
        BrandId = brandId;
        SeriesId = seriesId;
        SubSeriesId = subSeriesId;
        CarId = carId;
        ModuleId = moduleId;
        Title = title;
        User = user;
        Intro = intro;
        Payment = payment;
        CreatDate = creatDate;
        UpdateDate = updateDate;
        OnlineState = onlineState;
        SoldoutDate = soldoutDate;
        DelDate = delDate;
        ImChannel = imChannel;
        DanId = danId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getOnlineId() {
        return OnlineId;
    }

    public void setOnlineId(String onlineId) {
        OnlineId = onlineId;
    }

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int brandId) {
        BrandId = brandId;
    }

    public int getSeriesId() {
        return SeriesId;
    }

    public void setSeriesId(int seriesId) {
        SeriesId = seriesId;
    }

    public int getSubSeriesId() {
        return SubSeriesId;
    }

    public void setSubSeriesId(int subSeriesId) {
        SubSeriesId = subSeriesId;
    }

    public int getCarId() {
        return CarId;
    }

    public void setCarId(int carId) {
        CarId = carId;
    }

    public int getModuleId() {
        return ModuleId;
    }

    public void setModuleId(int moduleId) {
        ModuleId = moduleId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getUser() {
        return User;
    }

    public void setUser(int user) {
        User = user;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public double getPayment() {
        return Payment;
    }

    public void setPayment(double payment) {
        Payment = payment;
    }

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

    public int getOnlineState() {
        return OnlineState;
    }

    public void setOnlineState(int onlineState) {
        OnlineState = onlineState;
    }

    public String getSoldoutDate() {
        return SoldoutDate;
    }

    public void setSoldoutDate(String soldoutDate) {
        SoldoutDate = soldoutDate;
    }

    public String getDelDate() {
        return DelDate;
    }

    public void setDelDate(String delDate) {
        DelDate = delDate;
    }

    public String getImChannel() {
        return ImChannel;
    }

    public void setImChannel(String imChannel) {
        ImChannel = imChannel;
    }

    public int getDanId() {
        return DanId;
    }

    public void setDanId(int danId) {
        DanId = danId;
    }

}
