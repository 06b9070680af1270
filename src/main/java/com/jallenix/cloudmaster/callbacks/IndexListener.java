/*
 * Receives the new index after the current index changes.
 */
package com.jallenix.cloudmaster.callbacks;

public interface IndexListener {

    void onIndexChanged(int newIndex);
}
