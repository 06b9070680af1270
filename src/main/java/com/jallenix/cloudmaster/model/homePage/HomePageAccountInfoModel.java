/*
 * An envelope whose msg is a single account info object, beside the inherited state and error.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class HomePageAccountInfoModel extends BaseModel {

    private HomePageAccountInfoResult msg;

    public HomePageAccountInfoResult getMsg() {
        return msg;
    }
}
