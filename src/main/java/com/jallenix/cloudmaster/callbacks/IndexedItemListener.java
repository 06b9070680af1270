/*
 * Receives the position and the object of an item that was added or removed.
 */
package com.jallenix.cloudmaster.callbacks;

public interface IndexedItemListener {

    void onItemAdded(int position, Object data);

    void onItemRemoved(int position, Object data);
}
