/*
 * Wraps a brand's sub-series list in msg; each entry is a SearchBrandCarTypeResult with its ids
 * and name.
 */
package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

public class SearchBrandCarTypeModel extends BaseModel {

    private List<SearchBrandCarTypeResult> msg;

    public List<SearchBrandCarTypeResult> getMsg() {
        return msg;
    }
}
