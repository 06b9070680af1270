package com.jallenix.cloudmaster.callback;

public interface BrandSelectCallback {

    void onSelect(Object obj);
}
