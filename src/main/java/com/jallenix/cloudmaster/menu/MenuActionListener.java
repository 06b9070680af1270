/*
 * Callback contract with start, position-change and stop hooks; no calling order is fixed here.
 */
package com.jallenix.cloudmaster.menu;

public interface MenuActionListener {

    void onStart();

    void onPositionChanged(int position);

    void onStop();

}
