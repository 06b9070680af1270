/*
 * Holds a token string together with a document's descriptive fields, such as title, class_line,
 * brand_name, module, price and types, plus doc_url and doc_id. The class has only a no-argument
 * constructor, so every field starts null or 0 and is filled one setter at a time. Nothing here
 * checks that any field was set before it is read.
 */
package com.jallenix.cloudmaster.model.docment;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 上传文件获取token
 */
public class UploadDocumentOSSResult implements BaseResultInterFace {

    /**
     * Stored and returned as the same String. Nothing here checks its form or clears it after use.
     */
    private String token;
    private String class_line;
    private String brand_name;
    /**
     * module_id is an int and module_name a String, the same types CloudDocumentDetailsResult uses
     * for these names.
     */
    private int module_id;
    private String title;
    private String file_name;
    private String item_name_duan;
    private int price;
    /**
     * doc_url and doc_id differ in name from url and document_id in CloudDocumentDetailsResult.
     * Nothing here maps one class onto the other, so moving values between them has to be done
     * field by field.
     */
    private String doc_url;
    private String module_name;
    private int types;
    private String doc_id;

    public UploadDocumentOSSResult(){

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getItem_name_duan() {
        return item_name_duan;
    }

    public void setItem_name_duan(String item_name_duan) {
        this.item_name_duan = item_name_duan;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDoc_url() {
        return doc_url;
    }

    public void setDoc_url(String doc_url) {
        this.doc_url = doc_url;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }
}
