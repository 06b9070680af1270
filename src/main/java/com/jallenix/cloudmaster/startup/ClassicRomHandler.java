/*
 * Opens a maker's own app settings screen, or the app's details page when it cannot resolve.
 */
package com.jallenix.cloudmaster.startup;

import android.content.Context;

public class ClassicRomHandler {

    public static void open(Context context) {
        RomDetector.openComponent(context, "com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
    }
}
