/*
 * A read-only Serializable holder of the publisher's id_v2, name and portrait; with no setters, it
 * is filled only by deserialization.
 */
package com.jallenix.cloudmaster.model.base;

import java.io.Serializable;

/**
 * The publishing user shown on detail pages.
 */
public class DetailsUserInfoResult implements Serializable {

    private String id_v2;
    private String name;
    private String portrait;

    public String getId_v2() {
        return id_v2;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }
}
