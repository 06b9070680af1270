/*
 * Opens one of two permission screens in the same maker package; the caller picks which, and each
 * falls back to the app's details page.
 */
package com.jallenix.cloudmaster.startup;

import android.content.Context;

public class VersionSplitRomHandler {

    public static void openLegacy(Context context) {
        RomDetector.openComponent(context, "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity");
    }

    public static void openModern(Context context) {
        RomDetector.openComponent(context, "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.SingleAppActivity");
    }
}
