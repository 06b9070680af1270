/*
 * Callback pair that receives the object that was added or removed.
 */
package com.jallenix.cloudmaster.callbacks;

public interface AddRemoveListener {
    void onAdd(Object data);
    void onRemove(Object data);
}
