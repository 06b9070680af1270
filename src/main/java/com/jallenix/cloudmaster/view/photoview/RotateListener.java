/*
 * Callback taking a rotation angle and its pivot point px, py.
 */
package com.jallenix.cloudmaster.view.photoview;

interface RotateListener {
    public void onRotate(float angle, float px, float py);
}
