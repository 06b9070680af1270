/*
 * Pair of callbacks for something being shown or hidden.
 */
package com.jallenix.cloudmaster.callbacks;

public interface VisibilityListener {

    void onShow();

    void onHide();
}
