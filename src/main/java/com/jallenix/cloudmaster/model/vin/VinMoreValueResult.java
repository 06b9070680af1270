/*
 * Holds a single String value, read through getValue; the class has no setter.
 */
package com.jallenix.cloudmaster.model.vin;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class VinMoreValueResult implements BaseResultInterFace {

    private String value;

    public String getValue() {
        return value;
    }
}
