/*
 * ImmersionBar calls it with whether the keyboard is open and its height in pixels.
 */
package com.jallenix.cloudmaster.immersionbar;

public interface OnKeyboardChangeListener {

    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
