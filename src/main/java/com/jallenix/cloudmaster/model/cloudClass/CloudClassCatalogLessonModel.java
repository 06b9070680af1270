/*
 * An envelope whose msg is one catalog lesson, parsed with the inherited state and error.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import com.jallenix.cloudmaster.model.base.BaseModel;

public class CloudClassCatalogLessonModel extends BaseModel {

    private CloudClassCatalogLessonResult msg;

    public CloudClassCatalogLessonResult getMsg() {
        return msg;
    }
}
