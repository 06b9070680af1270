/*
 * Pager tab title that shrinks and grows with page scrolling, on top of the color fade it inherits
 * from ColorTransitionPagerTitleView. It matches ScaleTransitionPagerTitleView except that
 * minScale defaults to 0.8, which gives a stronger shrink.
 */
package com.jallenix.cloudmaster.magic;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MuchScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float minScale = 0.8f;

    public MuchScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Scale rises in a straight line from minScale to 1.0 as the page enters; at enterPercent
        // 0.5 it is 0.8 + 0.2 × 0.5 = 0.9.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Scale falls in a straight line from 1.0 to minScale as the page leaves; at leavePercent
        // 0.25 it is 1.0 − 0.2 × 0.25 = 0.95.
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
