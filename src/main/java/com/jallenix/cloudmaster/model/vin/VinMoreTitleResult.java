/*
 * Top level of a nested structure: an itemtype label over a list of VinMoreNameResult, each of
 * which holds its own list of VinMoreValueResult.
 */
package com.jallenix.cloudmaster.model.vin;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.util.List;

public class VinMoreTitleResult implements BaseResultInterFace {
    private List<VinMoreNameResult> items;
    private String itemtype;

    public VinMoreTitleResult() {
    }

    /**
     * The constructor and setItems both keep the caller's list itself. Null is accepted, and it is
     * also the value left by the empty constructor.
     */
    public VinMoreTitleResult(List<VinMoreNameResult> items, String itemtype) {
        this.items = items;
        this.itemtype = itemtype;
    }

    public List<VinMoreNameResult> getItems() {
        return items;
    }

    public void setItems(List<VinMoreNameResult> items) {
        this.items = items;
    }

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }
}
