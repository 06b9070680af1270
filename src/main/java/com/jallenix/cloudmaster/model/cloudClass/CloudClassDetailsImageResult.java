/*
 * A Serializable holder of one image url, set only by deserialization.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import java.io.Serializable;

public class CloudClassDetailsImageResult implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
