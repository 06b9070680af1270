/*
 * An envelope whose msg is a single attention result, beside the inherited state and error.
 */
package com.jallenix.cloudmaster.model.homePage;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class HomePageAttentionModel extends BaseModel {

    private HomePageAttentionResult msg;

    public HomePageAttentionResult getMsg() {
        return msg;
    }
}
