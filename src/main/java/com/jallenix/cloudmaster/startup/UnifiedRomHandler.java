/*
 * Opens a maker's permission editor for this app, else the app's details page.
 */
package com.jallenix.cloudmaster.startup;

import android.content.Context;

public class UnifiedRomHandler {

    public static void open(Context context) {
        RomDetector.openComponent(context, "com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
    }
}
