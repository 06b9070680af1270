/*
 * An envelope whose msg is plain text rather than a typed object.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class HomePageDeleteLabelModel extends BaseModel {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
