/*
 * Wraps the list of model years in msg; each SearchBrandCarTypeYearsResult adds car_id to the
 * sub-series fields.
 */
package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class SearchBrandCarTypeYearsModel extends BaseModel {

    private List<SearchBrandCarTypeYearsResult> msg;

    public List<SearchBrandCarTypeYearsResult> getMsg() {
        return msg;
    }
}
