// Plain stand-in for DKPlayer (not served by the registry); it does no real work here (nothing is decoded or shown).
// Only the members this app calls.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

/** Records the URL and a play state (idle 0, playing 3, paused 4) that start/pause/resume/release change. */
public class VideoView extends FrameLayout {
    private String url;
    private int playState;
    private OnStateChangeListener stateChangeListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(StandardVideoController controller) {
        removeAllViews();
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Nothing plays here, so no progress is saved or restored. */
    public void setProgressManager(ProgressManager progressManager) {
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void start() {
        if (url != null) {
            setPlayState(3);
        }
    }

    public void pause() {
        if (playState == 3) {
            setPlayState(4);
        }
    }

    public void resume() {
        if (playState == 4) {
            setPlayState(3);
        }
    }

    public void release() {
        setPlayState(0);
    }

    public boolean isPlaying() {
        return playState == 3;
    }

    public boolean isFullScreen() {
        return false;
    }

    public void stopFullScreen() {
    }

    /** Never full screen here, so back is never consumed. */
    public boolean onBackPressed() {
        return false;
    }

    private void setPlayState(int state) {
        playState = state;
        if (stateChangeListener != null) {
            stateChangeListener.onPlayStateChanged(state);
        }
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }
}
