/*
 * Receives the new value, untyped, after a value change.
 */
package com.jallenix.cloudmaster.callbacks;

public interface ValueListener {

    void onValueChanged(Object value);
}
