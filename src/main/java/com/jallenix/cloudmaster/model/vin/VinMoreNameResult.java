/*
 * Groups a list of VinMoreValueResult entries under a name, forming the middle level beneath
 * VinMoreTitleResult.
 */
package com.jallenix.cloudmaster.model.vin;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.util.List;

public class VinMoreNameResult implements BaseResultInterFace {
    private List<VinMoreValueResult> modelexcessids;
    private String name;

    public VinMoreNameResult() {
    }

    /**
     * The list is stored as given, not copied, so the caller and getModelexcessids share one list
     * and a later change on either side shows up in both.
     */
    public VinMoreNameResult(List<VinMoreValueResult> modelexcessids, String name) {
        this.modelexcessids = modelexcessids;
        this.name = name;
    }

    public List<VinMoreValueResult> getModelexcessids() {
        return modelexcessids;
    }

    public void setModelexcessids(List<VinMoreValueResult> modelexcessids) {
        this.modelexcessids = modelexcessids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
