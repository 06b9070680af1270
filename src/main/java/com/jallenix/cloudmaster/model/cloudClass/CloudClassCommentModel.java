/*
 * An envelope whose msg is a list of comments; unlike MainHomeClassModel, it carries no
 * page_count.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class CloudClassCommentModel extends BaseModel {

    private List<CloudClassCommentResult> msg;


    public List<CloudClassCommentResult> getMsg() {
        return msg;
    }

}
