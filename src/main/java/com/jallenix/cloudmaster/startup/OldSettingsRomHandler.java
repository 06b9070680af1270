/*
 * Opens a nested settings activity, named in its binary $ form, or the app's details page when
 * absent.
 */
package com.jallenix.cloudmaster.startup;

import android.content.Context;

public class OldSettingsRomHandler {

    public static void open(Context context) {
        RomDetector.openComponent(context, "com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
    }
}
