package com.jallenix.cloudmaster.presenter.base;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;

import java.util.Map;

/**
 * RequestPacker stores the URL with setToken and the JSON body with setName; the managers read
 * the URL with getName() and the body with getType().
 */
public class RequestParams implements FormDataHolder {

    private Map<String, Object> params;
    private String url;
    private String body;

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public void setToken(String token) {
        this.url = token;
    }

    @Override
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String getName() {
        return url;
    }

    @Override
    public void setName(String name) {
        this.body = name;
    }

    @Override
    public String getType() {
        return body;
    }
}
