/*
 * A VideoView that starts playing as soon as a source is prepared and reports its events to one
 * PlayViewListener. A Runnable posted from the constructor reruns itself every 100 ms and passes
 * the current position while playback runs, until release() removes it. On completion the listener
 * hears onPlayEnd only if needCallBackFinish is set, and with looping on, playback restarts after
 * the position is reported. pause and resume also notify the listener.
 */
package com.jallenix.cloudmaster.crop;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The crop screen's player: plays one file, loops if asked, and reports its position (ms) every
 * 100 ms while playing.
 */
public class SpecialEffectsPlayView extends VideoView {

    private boolean looping;
    private boolean needCallBackFinish;
    private PlayViewListener listener;

    /**
     * Reposts itself after each run whether or not anything is playing, so the loop lasts from
     * construction until release().
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() && listener != null) {
                listener.onPlayProgress(getCurrentPosition());
            }
            postDelayed(this, 100);
        }
    };

    public SpecialEffectsPlayView(Context context) {
        this(context, null);
    }

    public SpecialEffectsPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                start();
                if (listener != null) {
                    listener.onPlayStart();
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (needCallBackFinish && listener != null) {
                    listener.onPlayEnd();
                }
                if (looping) {
                    if (listener != null) {
                        listener.onPositionChanged(getCurrentPosition());
                    }
                    start();
                }
            }
        });
        post(progressTask);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setNeedCallBackFinish(boolean needCallBackFinish) {
        this.needCallBackFinish = needCallBackFinish;
    }

    public void setSpecialEffectsPlayViewListener(PlayViewListener listener) {
        this.listener = listener;
    }

    // position in microseconds
    public void seekTo(long positionUs) {
        // Converts microseconds to the millisecond int that VideoView takes: 2,500,000 µs becomes
        // seekTo(2500).
        seekTo((int) (positionUs / 1000));
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPlayPause();
        }
    }

    @Override
    public void resume() {
        // Continues through start() instead of VideoView's own resume, then tells the listener.
        start();
        if (listener != null) {
            listener.onPlayResume();
        }
    }

    public void reset() {
        // Stops playback but leaves the 100 ms progress loop posted; release() removes that loop
        // as well.
        stopPlayback();
    }

    public void release() {
        removeCallbacks(progressTask);
        stopPlayback();
    }

    public interface PlayViewListener {
        void onPositionChanged(long position);

        void onPlayProgress(long currentPosition);

        void onPlayStart();

        void onPlayEnd();

        void onPlayPause();

        void onPlayResume();
    }
}
