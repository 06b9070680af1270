/*
 * Single no-argument callback that signals the work is done.
 */
package com.jallenix.cloudmaster.callbacks;

public interface SimpleCallback {
    void onDone();
}
