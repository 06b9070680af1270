// Plain stand-in for DKPlayer (not served by the registry); it does no real work here (nothing is decoded or shown).
// Only the members this app calls.
package com.dueeeke.videoplayer.player;

public abstract class ProgressManager {
    public abstract void saveProgress(String url, long progress);

    public abstract long getSavedProgress(String url);
}
