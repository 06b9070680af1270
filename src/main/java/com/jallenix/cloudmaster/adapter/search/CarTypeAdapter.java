/*
 * Maps the car-type search list's calls onto SearchCarTypeAdapter's group and sub-item methods.
 * The base's indexed events reach OnCarTypeSelectListener by position only. An added item reports
 * a car type and a removed item reports a year, and the data object is dropped.
 */
package com.jallenix.cloudmaster.adapter.search;

import com.jallenix.cloudmaster.callback.OnCarTypeSelectListener;
import com.jallenix.cloudmaster.callbacks.IndexedItemListener;
import com.jallenix.cloudmaster.search.adapter.SearchCarTypeAdapter;

/**
 * Car types that open to their years, reported by position.
 */
public class CarTypeAdapter extends SearchCarTypeAdapter {

    public void setOnCarTypeSelectListener(final OnCarTypeSelectListener listener) {
        setListener(new IndexedItemListener() {
            @Override
            public void onItemAdded(int position, Object data) {
                listener.onCarTypeSelected(position);
            }

            @Override
            public void onItemRemoved(int position, Object data) {
                listener.onYearSelected(position);
            }
        });
    }

    public void setSelectedPosition(int position) {
        setSelectedGroup(position);
    }

    public void setSelectedYear(int position) {
        setSelectedSub(position);
    }

    public void expand(int position) {
        expandParent(position);
    }

    public void collapse(int position) {
        collapseParent(position);
    }

    /**
     * Counts parent groups only, through parentItemCount.
     */
    public int getGroupCount() {
        return parentItemCount();
    }
}
