/*
 * Sizes a voice bubble's width in pixels from its duration, using the density of the context given
 * to the constructor.
 */
package com.jallenix.cloudmaster.util2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 界面尺寸工具
 */
public class UiHelper {

    private Context context;

    public UiHelper(Context context) {
        this.context = context;
    }

    /**
     * 语音气泡宽度随时长(毫秒)变化, 60秒及以上为最大宽度
     */
    public void adjustWidth(RelativeLayout layout, long duration) {
        float density = context.getResources().getDisplayMetrics().density;
        int minWidth = (int) (80 * density);
        int maxWidth = (int) (200 * density);
        long seconds = Math.min(duration / 1000, 60);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // E.g. density 2 and 30000 ms: 160 + 240 * 30 / 60 = 280 px; under one second gives 160,
        // and 60 s or more gives 400.
        params.width = (int) (minWidth + (maxWidth - minWidth) * seconds / 60);
        layout.setLayoutParams(params);
    }
}
