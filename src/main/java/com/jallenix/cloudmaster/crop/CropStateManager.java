package com.jallenix.cloudmaster.crop;

/**
 * Holds the one player the crop screen drives at a time.
 */
public class CropStateManager {

    private static SpecialEffectsPlayView playView;

    public static void register(SpecialEffectsPlayView view) {
        playView = view;
    }

    public static void reset() {
        playView = null;
    }
}
