/*
 * Reads the screen size in pixels from the context's display metrics, and derives the
 * soft-keyboard height from that size and the activity window's visible frame.
 */
package com.jallenix.cloudmaster.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 软键盘高度：屏幕高度减去窗口可见区域的底边，键盘收起时为 0
     */
    public static int getKeyboardHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // E.g. height 1920 with a visible bottom of 1100 gives 820; the clamp returns 0 if the
        // frame reaches past heightPixels.
        return Math.max(0, getScreenHeight(activity) - rect.bottom);
    }
}
