/*
 * Holds the full set of fields for one cloud document as a plain mutable bean. Each private field
 * has a matching getter and setter that read or replace it directly, with no validation,
 * conversion or link between fields. An instance comes either empty from the no-argument
 * constructor or filled from the positional constructor. The nested user_info object travels
 * inside the document. Because the class implements BaseResultInterFace and Serializable, the same
 * object can stand where that interface is expected and can go through Java serialization.
 */
package com.jallenix.cloudmaster.model.docment;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.DetailsUserInfoResult;

import java.io.Serializable;

/**
 * 云单字段
 */
public class CloudDocumentDetailsResult implements BaseResultInterFace, Serializable {

    private String document_id;
    private String title;
    private int module_id;
    private String module_name;
    private int user_id;
    private int is_status;
    private String class_line;
    private String brand_name;
    private int price;
    private String url;
    private int relationship;
    private String file_name;
    private int types;
    private String item_name_duan;
    /**
     * create_time is a long while creat_date is a separate String. No code here derives one from
     * the other, so setting one leaves the other unchanged, and callers must keep them consistent
     * themselves.
     */
    private long create_time;
    private int sales_volumes;
    private String creat_date;
    /**
     * Stored by reference: the constructor and setUser_info keep the caller's own object without
     * copying it, so later changes to that object show through getUser_info.
     */
    private DetailsUserInfoResult user_info;

    /**
     * Leaves every String and user_info null and every int and long at 0 until setters run, so
     * callers must check for null before using a reference field.
     */
    public CloudDocumentDetailsResult(){}

    /**
     * Assigns all eighteen arguments in declaration order with no checks. Several neighbouring
     * parameters share a type: module_id, user_id and is_status are all int, and class_line and
     * brand_name are both String. Passing two of them in swapped order still compiles and silently
     * stores each value in the wrong field.
     */
    public CloudDocumentDetailsResult(String document_id, String title, int module_id, String module_name, int user_id, int is_status, String class_line, String brand_name, int price, String url, int relationship, String file_name, int types, String item_name_duan, long create_time, int sales_volumes, String creat_date, DetailsUserInfoResult user_info) {
        this.document_id = document_id;
        this.title = title;
        this.module_id = module_id;
        this.module_name = module_name;
        this.user_id = user_id;
        this.is_status = is_status;
        this.class_line = class_line;
        this.brand_name = brand_name;
        this.price = price;
        this.url = url;
        this.relationship = relationship;
        this.file_name = file_name;
        this.types = types;
        this.item_name_duan = item_name_duan;
        this.create_time = create_time;
        this.sales_volumes = sales_volumes;
        this.creat_date = creat_date;
        this.user_info = user_info;
    }

    public String getDocument_id() {
        return document_id;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getModule_id() {
        return module_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getIs_status() {
        return is_status;
    }

    public void setIs_status(int is_status) {
        this.is_status = is_status;
    }

    public String getClass_line() {
        return class_line;
    }

    public void setClass_line(String class_line) {
        this.class_line = class_line;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public String getItem_name_duan() {
        return item_name_duan;
    }

    public void setItem_name_duan(String item_name_duan) {
        this.item_name_duan = item_name_duan;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public DetailsUserInfoResult getUser_info() {
        return user_info;
    }

    public void setUser_info(DetailsUserInfoResult user_info) {
        this.user_info = user_info;
    }

    public int getSales_volumes() {
        return sales_volumes;
    }

    public void setSales_volumes(int sales_volumes) {
        this.sales_volumes = sales_volumes;
    }

    public String getCreat_date() {
        return creat_date;
    }

    public void setCreat_date(String creat_date) {
        this.creat_date = creat_date;
    }
}
