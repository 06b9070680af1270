/*
 * Read-only entry holding the brand, series and sub-series ids plus a display name. It is
 * Serializable, so it can be put whole into an Intent or a Bundle.
 */
package com.jallenix.cloudmaster.model.search;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.io.Serializable;

/**
 * One sub-series (car type) of a brand.
 */
public class SearchBrandCarTypeResult implements BaseResultInterFace, Serializable {

    private int brand_id;
    private int series_id;
    private int sub_series_id;
    private String name;

    public int getBrand_id() {
        return brand_id;
    }

    public int getSeries_id() {
        return series_id;
    }

    public int getSub_series_id() {
        return sub_series_id;
    }

    public String getName() {
        return name;
    }
}
