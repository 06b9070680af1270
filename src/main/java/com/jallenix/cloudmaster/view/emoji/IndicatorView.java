package com.jallenix.cloudmaster.view.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import com.jallenix.cloudmaster.R;

import java.util.ArrayList;

/**
 * @function: 分页滑动时圆点指示器
 **/
public class IndicatorView extends LinearLayout {

    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;
    private ArrayList<ImageView> dots;

    private int dotSize;
    private int dotSpacing;
    private Context context;
    private AnimatorSet prevAnimSet;
    private AnimatorSet nextAnimSet;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        dotSize = dpToPx(16);
        // Each dot cell is as wide as it is tall (16 dp), so the dots sit one cell apart.
        dotSpacing = dotSize;
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner_icon_c2);
        unselectedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_c3);
    }

    /**
     * Call this before switchIndicator or setIndicatorCount. It replaces all existing dots, and
     * the first dot starts as selected.
     */
    public void createDots(int count) {
        dots = new ArrayList<>();
        removeAllViews();

        for (int i = 0; i < count; i++) {
            // Each dot is centered in its own fixed-size cell, so the size of its bitmap does not
            // shift the row.
            RelativeLayout layout = new RelativeLayout(context);
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(dotSpacing, dotSize);
            RelativeLayout.LayoutParams par2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            par2.addRule(RelativeLayout.CENTER_IN_PARENT);

            ImageView indicator = new ImageView(context);

            if (i == 0) {
                indicator.setImageBitmap(selectedBitmap);
                layout.addView(indicator, par2);
            } else {
                indicator.setImageBitmap(unselectedBitmap);
                layout.addView(indicator, par2);
            }

            addView(layout, par);
            dots.add(indicator);
        }

    }

    /**
     * Hides dots at index count and above, together with their cells, e.g. 5 dots and count 3
     * hides the last two. Does nothing before createDots or when count exceeds the number of dots.
     */
    public void setIndicatorCount(int count) {
        if (dots == null || count > dots.size()) return;
        for (int i = 0; i < dots.size(); ++i) {
            if (i >= count) {
                dots.get(i).setVisibility(GONE);
                ((View)(dots.get(i).getParent())).setVisibility(GONE);
            } else {
                dots.get(i).setVisibility(VISIBLE);
                ((View)(dots.get(i).getParent())).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * switch indicator
     *
     * @param prev prev position
     * @param next next position
     */
    public void switchIndicator(int prev, int next) {
        boolean isReverse = false;
        // Negative or equal positions both collapse to dot 0. Both positions must be below the dot
        // count, or dots.get throws.
        if (next < 0 || next == prev) {
            prev = 0;
            next = 0;
        }
        if (prev < 0) {
            isReverse = true;
            prev = 0;
            next = 0;
        }
        final ImageView prevImageView = dots.get(prev);
        final ImageView nextImageView = dots.get(next);

        final ObjectAnimator prevOnStartAnimX = ObjectAnimator.ofFloat(prevImageView, "scaleX", new float[]{1f, 0.25f});
        final ObjectAnimator prevOnStartAnimY = ObjectAnimator.ofFloat(prevImageView, "scaleY", new float[]{1f, 0.25f});


        // Any earlier set is dropped and a new one is built on every call, so these fields hold
        // only the objects from the latest switch.
        if (prevAnimSet != null && prevAnimSet.isRunning()) {
            prevAnimSet.cancel();
            prevAnimSet = null;
        }

        prevAnimSet = new AnimatorSet();
        prevAnimSet.play(prevOnStartAnimX).with(prevOnStartAnimY);
        prevAnimSet.setDuration(100);

        final ObjectAnimator nextOnStartAnimX = ObjectAnimator.ofFloat(nextImageView, "scaleX", new float[]{0.25f, 1f});
        final ObjectAnimator nextOnStartAnimY = ObjectAnimator.ofFloat(nextImageView, "scaleY", new float[]{0.25f, 1f});


        if (nextAnimSet != null && nextAnimSet.isRunning()) {
            nextAnimSet.cancel();
            nextAnimSet = null;
        }

        nextAnimSet = new AnimatorSet();
        nextAnimSet.play(nextOnStartAnimX).with(nextOnStartAnimY);
        nextAnimSet.setDuration(100);

        if (isReverse) {
            nextAnimSet.start();
        } else {
            prevOnStartAnimX.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // The bitmaps swap here inside the callback, so both dots keep their old
                    // images until it runs. The next dot's set is started only after the swap.
                    prevImageView.setImageBitmap(unselectedBitmap);
                    final ObjectAnimator prevEndAnimX = ObjectAnimator.ofFloat(prevImageView, "scaleX", new float[]{1f});
                    final ObjectAnimator prevEndAnimY = ObjectAnimator.ofFloat(prevImageView, "scaleY", new float[]{1f});

                    AnimatorSet prevEndAnimatorSet = new AnimatorSet();
                    prevEndAnimatorSet.play(prevEndAnimX).with(prevEndAnimY);
                    prevEndAnimatorSet.start();

                    nextImageView.setImageBitmap(selectedBitmap);

                    nextAnimSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            prevAnimSet.start();
        }
    }

    private int dpToPx(final float dp) {
        // Rounds to the nearest pixel, e.g. 16 dp at density 3 gives 48 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
