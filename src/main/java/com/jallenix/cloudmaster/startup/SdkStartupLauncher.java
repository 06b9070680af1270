/*
 * Chooses which handler gets the Context, first by API level, below or from Android 6.0, then by
 * the first RomDetector check that matches.
 */
package com.jallenix.cloudmaster.startup;

import android.content.Context;
import android.os.Build;

public class SdkStartupLauncher {

    /**
     * Checks run in order and the first true one wins, so a device matching several predicates
     * takes the earlier branch. Callers must handle the two declared exceptions.
     */
    public static void start(Context context) throws NoSuchFieldException, IllegalAccessException {

        // Below Android 6.0 each recognised ROM gets its own handler
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            if (RomDetector.isVersionSplitRom()) {

                VersionSplitRomHandler.openLegacy(context);
            } else if (RomDetector.isUnifiedRom()) {

                UnifiedRomHandler.open(context);
            } else if (RomDetector.isLegacyOnlyRom()) {

                LegacyOnlyRomHandler.open(context);
            } else if (RomDetector.isClassicRom()) {

                ClassicRomHandler.open(context);
            } else if (RomDetector.isOldSettingsRom()) {

                OldSettingsRomHandler.open(context);
            } else {

                RomDetector.openDefaultSettings(context);
            }
        } else {

            // From API 23 the version-split case calls openModern instead of openLegacy, and
            // unmatched devices go to openStandardSettings rather than openDefaultSettings.
            if (RomDetector.isUnifiedRom()) {

                UnifiedRomHandler.open(context);

            } else if (RomDetector.isOldSettingsRom() ||
                    RomDetector.isFallbackOnlyRom() ||
                    RomDetector.isLegacyOnlyRom() ||
                    RomDetector.isGenericSettingsRom()) {

                RomDetector.openDefaultSettings(context);

            } else if (RomDetector.isVersionSplitRom()) {

                VersionSplitRomHandler.openModern(context);
            } else {

                RomDetector.openStandardSettings(context);
            }
        }
    }
}
