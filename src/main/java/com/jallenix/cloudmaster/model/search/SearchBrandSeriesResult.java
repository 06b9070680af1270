package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.view.IndexBar.a.b;

import java.io.Serializable;

/**
 * One brand of GetAllBrand. The index bar sorts and groups brands by name.
 */
public class SearchBrandSeriesResult extends b implements BaseResultInterFace, Serializable {

    private int brand_id;
    private String name;
    private String icon;

    public int getBrand_id() {
        return brand_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String getTarget() {
        return name;
    }
}
