/*
 * Receives the item that was added, or the item that was removed.
 */
package com.jallenix.cloudmaster.callbacks;

public interface ItemChangeListener {

    void onItemAdded(Object newItem);

    void onItemRemoved(Object oldItem);

}
