/*
 * Its only data is the picture's url, which has no setter and is filled from the reply.
 */
package com.jallenix.cloudmaster.model.banner;

/**
 * One banner picture.
 */
public class MainHomeBannerResult {

    private String url;

    public String getUrl() {
        return url;
    }
}
