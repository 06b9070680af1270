/*
 * Receives the tab index when a tab is selected, reselected or unselected.
 */
package com.jallenix.cloudmaster.callbacks;

public interface TabListener {

    void onTabSelected(int index);

    void onTabReselected(int index);

    void onTabUnselected(int index);

}
