/*
 * Receives the new on/off state when something is toggled.
 */
package com.jallenix.cloudmaster.callbacks;

public interface ToggleListener {

    void onToggle(boolean on);

}
