/*
 * Receives the object that was added to, or removed from, the data.
 */
package com.jallenix.cloudmaster.callbacks;

public interface DataChangeListener {
    void onDataAdded(Object addedData);

    void onDataRemoved(Object removedData);
}
