/*
 * Opens a maker's permission screen for this app, falling back to the app's details page.
 */
package com.jallenix.cloudmaster.startup;

import android.content.Context;

public class LegacyOnlyRomHandler {

    public static void open(Context context) {
        RomDetector.openComponent(context, "com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
    }
}
