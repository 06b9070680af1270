package com.jallenix.cloudmaster.immersionbar;

import android.app.Activity;

/**
 * The legacy screens' name for ImmersionBar.
 */
public class StatusBarHelper {

    public static ImmersionBar with(Activity activity) {
        return ImmersionBar.with(activity);
    }
}
