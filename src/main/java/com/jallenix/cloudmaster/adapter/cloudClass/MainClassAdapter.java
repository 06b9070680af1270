/*
 * Adapts the course search screen's calls to the shared recommend list: setData replaces the
 * base's items, addData appends to them, and an ObjectClickListener is wrapped as the base's item
 * listener.
 */
package com.jallenix.cloudmaster.adapter.cloudClass;

import com.jallenix.cloudmaster.callback.ObjectClickListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.cloudclass.RecommendAdapter;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPublicResult;

import java.util.List;

/**
 * Course search results: the course cards of the recommend list.
 */
public class MainClassAdapter extends RecommendAdapter {

    public void setData(List<CloudClassPublicResult> items) {
        setItems(items);
    }

    public void addData(List<CloudClassPublicResult> items) {
        appendItems(items);
    }

    public void setItemClickListener(ObjectClickListener listener) {
        // The method reference makes each base item callback call the given listener's
        // onItemClick.
        setItemClickListener((ItemBindListener) listener::onItemClick);
    }
}
