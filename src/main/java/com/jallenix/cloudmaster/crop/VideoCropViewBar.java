/*
 * A touch bar that selects a time range of one video. loadVideo reads the file's duration and
 * resets the range to the whole clip. onDraw paints the bar grey and the chosen span yellow, and
 * touches move one of two handles, whose positions are kept as fractions of the width. The
 * listener hears drag start and drag end, and the finger's time while moving. After a load and
 * after each release it also gets the clip start and length in ms, with the index given at load. A
 * file whose duration can't be read goes back through onBarFinish instead.
 */
package com.jallenix.cloudmaster.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar over one video: two handles choose the clip; each drag reports the clip start and
 * length in ms.
 */
public class VideoCropViewBar extends View {

    private final Paint barPaint = new Paint();
    private final Paint rangePaint = new Paint();

    private CropBarListener listener;
    /**
     * Caller-given slot number, echoed in every progress and clip report.
     */
    private int index;
    /**
     * Video length in ms, or 0 when unknown, which turns off touch handling.
     */
    private long duration;
    // handle positions as fractions of the bar
    private float startFraction = 0f;
    private float endFraction = 1f;
    private boolean draggingStart;

    public VideoCropViewBar(Context context) {
        this(context, null);
    }

    public VideoCropViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.GRAY);
        rangePaint.setColor(Color.YELLOW);
    }

    public void setVideoCropViewBarListener(CropBarListener listener) {
        this.listener = listener;
    }

    public void loadVideo(String path, int index) {
        this.index = index;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing or unparsable duration ends up in the catch below and becomes 0.
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // With no usable duration the handles keep their old positions and no clip is reported.
        if (duration <= 0) {
            if (listener != null) {
                listener.onBarFinish(path);
            }
            return;
        }
        startFraction = 0f;
        endFraction = 1f;
        reportClip();
        invalidate();
    }

    public void release() {
        listener = null;
    }

    private void reportClip() {
        if (listener != null) {
            // For a 10,000 ms video with start 0.2 and end 0.75, this reports start 2000 and
            // length 5500.
            long start = (long) (duration * startFraction);
            long end = (long) (duration * endFraction);
            listener.onClipChanged(start, end - start, index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, barPaint);
        canvas.drawRect(w * startFraction, 0, w * endFraction, h, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= 0 || getWidth() == 0) {
            return false;
        }
        // Clamps the finger to the bar: an x beyond the width counts as 1 and an x below 0 counts
        // as 0.
        float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Grabs the nearer handle, and a tie goes to start: with handles at 0.3 and 0.8, a
                // touch at 0.5 grabs start.
                draggingStart = Math.abs(fraction - startFraction) <= Math.abs(fraction - endFraction);
                if (listener != null) {
                    listener.onDragStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingStart) {
                    // Each handle stops at the other, so start never passes end.
                    startFraction = Math.min(fraction, endFraction);
                } else {
                    endFraction = Math.max(fraction, startFraction);
                }
                if (listener != null) {
                    // Reports the finger's time, not the clamped handle's.
                    listener.onBarProgress((long) (duration * fraction), index);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reportClip();
                if (listener != null) {
                    listener.onDragEnd();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface CropBarListener {
        void onBarProgress(long progress, int index);

        void onDragStart();

        void onDragEnd();

        void onClipChanged(long clipStart, long clipLength, int clipIndex);

        void onBarFinish(String tempFilePath);
    }
}
