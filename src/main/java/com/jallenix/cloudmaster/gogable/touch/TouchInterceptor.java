package com.jallenix.cloudmaster.gogable.touch;

import android.view.MotionEvent;

import com.jallenix.cloudmaster.menu.ClickThrottle;

/**
 * Guards the detail screens against double taps: a touch that starts within 500 ms of the last
 * one is consumed.
 */
public class TouchInterceptor {
    private static TouchInterceptor instance;
    private final ClickThrottle throttle = new ClickThrottle(500);

    public static TouchInterceptor getInstance() {
        if (instance == null) {
            instance = new TouchInterceptor();
        }
        return instance;
    }

    public boolean handleTouchEvent(MotionEvent ev) {
        return ev.getAction() == MotionEvent.ACTION_DOWN && throttle.isWithinInterval();
    }
}
