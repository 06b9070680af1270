/*
 * Looks up this app's versionName through the application context's PackageManager, and returns an
 * empty string if the package is not found.
 */
package com.jallenix.cloudmaster.util;

import android.content.pm.PackageManager;

/**
 * 应用版本
 */
public class VersionUtils {

    public static String getVersionName() {
        try {
            return AppContext.getAppContext().getPackageManager()
                    .getPackageInfo(AppContext.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
