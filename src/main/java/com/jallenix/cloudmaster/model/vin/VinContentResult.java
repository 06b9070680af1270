package com.jallenix.cloudmaster.model.vin;

/**
 * One entry of VinQueryResult.more: a key/value row, or a picture when url is set.
 */
public class VinContentResult {

    private String key;
    private String value;
    private String url;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
