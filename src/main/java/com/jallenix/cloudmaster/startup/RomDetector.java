package com.jallenix.cloudmaster.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Tells the phone's system by its maker, and opens the settings screens that hold this app's
 * permissions.
 */
public class RomDetector {

    private static boolean isMaker(String... makers) {
        for (String maker : makers) {
            if (maker.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVersionSplitRom() {
        return isMaker("HUAWEI", "HONOR");
    }

    public static boolean isUnifiedRom() {
        return isMaker("Xiaomi");
    }

    public static boolean isLegacyOnlyRom() {
        return isMaker("Meizu");
    }

    public static boolean isClassicRom() {
        return isMaker("Sony");
    }

    public static boolean isOldSettingsRom() {
        return isMaker("LG");
    }

    public static boolean isFallbackOnlyRom() {
        return isMaker("Letv", "LeMobile");
    }

    public static boolean isGenericSettingsRom() {
        return isMaker("QiKU", "360");
    }

    /**
     * The app's details page in the system settings.
     */
    public static void openDefaultSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The system settings screen.
     */
    public static void openStandardSettings(Context context) {
        openDefaultSettings(context);
    }

    /**
     * The maker's own permission screen for this app, or the app's details page where the phone
     * has no such screen.
     */
    static void openComponent(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            openDefaultSettings(context);
        }
    }
}
