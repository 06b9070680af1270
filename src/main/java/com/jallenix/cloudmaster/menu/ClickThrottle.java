/*
 * Reports whether a call came within intervalMillis of the previous one. The first call compares
 * against time 0, so it returns false for any realistic interval.
 */
package com.jallenix.cloudmaster.menu;

public class ClickThrottle {

    // millis seconds of the interval
    private int intervalMillis;

    private long lastClickTime = 0;

    public ClickThrottle(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public boolean isWithinInterval() {
        boolean within = (System.currentTimeMillis() - lastClickTime) <= intervalMillis;
        // The timestamp updates even when the call was within the interval, so calls spaced under
        // the interval keep returning true.
        lastClickTime = System.currentTimeMillis();
        return within;
    }

}
