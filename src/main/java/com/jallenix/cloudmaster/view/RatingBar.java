/*
 * Row of five ImageView stars built in the constructor. setSelectedNumber redraws them, and a tap,
 * unless disabled, selects up to the tapped star and then notifies the listener.
 */
package com.jallenix.cloudmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallenix.cloudmaster.R;

/**
 * Five stars; a tap on a star selects it and every star before it.
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private int selectedNumber;
    private boolean enable = true;
    private OnStarChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Copied into a final local so each star's click handler keeps its own position.
            final int index = i;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!enable) {
                        return;
                    }
                    // E.g. tapping the third star (index 2) selects 3 stars and reports mark 3.0
                    // with currentIndex 2.
                    setSelectedNumber(index + 1);
                    if (listener != null) {
                        listener.onStarChange(index + 1, index);
                    }
                }
            });
            addView(star);
        }
        setSelectedNumber(0);
    }

    /**
     * Only taps notify the listener. The value is stored as given; 0 or less shows no selected
     * star, and 5 or more shows all five.
     */
    public void setSelectedNumber(int number) {
        selectedNumber = number;
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < number ? R.drawable.rating_star_selected : R.drawable.rating_star_normal);
        }
    }

    public int getSelectedNumber() {
        return selectedNumber;
    }

    /**
     * When false, taps are ignored, but setSelectedNumber still changes the stars.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark, int currentIndex);
    }
}
