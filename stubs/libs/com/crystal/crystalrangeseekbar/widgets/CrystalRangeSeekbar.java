// Stand-in for CrystalRangeSeekbar (not served by the registry): only the members this app calls.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * A bar with two thumbs. Thumb positions are fractions of the bar (0..1); the reported values are
 * min + fraction * (max - min). A touch drags the nearer thumb; lifting reports the final values.
 */
public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float minValue = 0f;
    private float maxValue = 100f;
    private float leftFraction = 0f;
    private float rightFraction = 1f;
    private boolean draggingLeft;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attrs go only to View here: min and max value, colours and other attributes set in
        // the layout are not read, so the bar always starts at 0 to 100 with fixed colours, unlike
        // the library's view, which takes them from its styleable attributes.
        radius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
        return this;
    }

    /** Like the library, the listener hears the current values at once. */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        listener.valueChanged(valueAt(leftFraction), valueAt(rightFraction));
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private Float valueAt(float fraction) {
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - 2 * radius;
        float fraction = width <= 0 ? 0f : Math.max(0f, Math.min(1f, (event.getX() - radius) / width));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(fraction - leftFraction) <= Math.abs(fraction - rightFraction);
                // fall through: the thumb moves to the touch point at once
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    leftFraction = Math.min(fraction, rightFraction);
                } else {
                    rightFraction = Math.max(fraction, leftFraction);
                }
                if (changeListener != null) {
                    changeListener.valueChanged(valueAt(leftFraction), valueAt(rightFraction));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (finalValueListener != null) {
                    finalValueListener.finalValue(valueAt(leftFraction), valueAt(rightFraction));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - 2 * radius;
        float y = getHeight() / 2f;
        float left = radius + leftFraction * width;
        float right = radius + rightFraction * width;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, radius + width, y, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, radius, paint);
        canvas.drawCircle(right, y, radius, paint);
    }
}
