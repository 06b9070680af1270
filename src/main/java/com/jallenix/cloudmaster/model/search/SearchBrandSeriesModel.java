/*
 * Wraps the list of brands in msg; each entry is a SearchBrandSeriesResult with its id, name and
 * icon.
 */
package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class SearchBrandSeriesModel extends BaseModel {

    private List<SearchBrandSeriesResult> msg;

    public List<SearchBrandSeriesResult> getMsg() {
        return msg;
    }
}
