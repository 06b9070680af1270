/*
 * An envelope whose msg is an int, which stays 0 when the reply omits it.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class HomePageAddLabelModel extends BaseModel {

    private int msg;

    public int getMsg() {
        return msg;
    }
}
