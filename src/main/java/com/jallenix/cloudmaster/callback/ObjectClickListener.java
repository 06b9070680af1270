package com.jallenix.cloudmaster.callback;

import com.jallenix.cloudmaster.callbacks.DataChangeListener;

/**
 * Taps on an online-service row: the service itself or its poster. Adapters that report through
 * DataChangeListener reach these two.
 */
public interface ObjectClickListener extends DataChangeListener {

    void onServiceClick(Object item);

    void onUserClick(Object item);

    @Override
    default void onDataAdded(Object item) {
        onServiceClick(item);
    }

    @Override
    default void onDataRemoved(Object item) {
        onUserClick(item);
    }
}
