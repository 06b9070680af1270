/*
 * Receives the object that was selected or deselected.
 */
package com.jallenix.cloudmaster.callbacks;

public interface SelectionListener {

    void onSelected(Object selected);

    void onDeselected(Object deselected);

}
