/*
 * Single callback that delivers one untyped result object.
 */
package com.jallenix.cloudmaster.callbacks;

public interface ResultCallback {
    void onResult(Object data);
}
