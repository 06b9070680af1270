/*
 * Brand-plus-model text and model name, read once at class load.
 */
package com.jallenix.cloudmaster.util;

import android.os.Build;

public class DeviceInfo {
    public static final String deviceInfo = Build.BRAND + "  " + Build.MODEL;
    public static final String mode = Build.MODEL;
}
