/*
 * An ImageView that, after enable(), scales its image around the pinch focus point. The first
 * scale step copies the current image matrix and switches to MATRIX scale type, so zooming starts
 * from what is on screen. Each later step multiplies the same matrix by the detector's factor.
 */
package com.jallenix.cloudmaster.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enable() is called, zooms its image with two fingers.
 */
public class PhotoView extends ImageView {

    private boolean zoomEnabled;
    /**
     * Accumulates every pinch step and is not reset here, so the zoom carries over from one
     * gesture to the next.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // The copy is taken before the scale type changes, while getImageMatrix still
                    // reflects the layout's scaling.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The scale factor is relative to the previous step; for example, factors 1.1 then
                // 1.2 give 1.32 overall.
                zoomMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
            // Consumes multi-touch events and in-progress pinches, so the base class does not also
            // treat them as a click.
            if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
