/*
 * Collects status-bar settings for one activity through chained setters and applies them only when
 * init() runs. init lays the content out behind the status bar, picks light or dark icons, can
 * hide the navigation bar, and tints the bar from the colour and alpha. It can also mark the root
 * content view to fit system windows. With keyboardEnable it switches the window to resize mode
 * and reports keyboard height changes to the listener.
 */
package com.jallenix.cloudmaster.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of one activity: its colour, alpha, font shade and layout. Callers use two sets
 * of names: a(Activity)/with, a(int)/statusBarColor, a(float) the alpha, b(boolean)/statusBarDarkFont,
 * c(boolean) fitsSystemWindows, a()/init.
 */
public class ImmersionBar {
    private final Activity activity;
    private int color = Color.TRANSPARENT;
    /**
     * How much of the colour's own alpha to remove: 0 keeps the colour as given, and 1 makes it
     * fully transparent.
     */
    private float alpha = 0f;
    private boolean darkFont;
    private boolean fits;
    private boolean fullScreen;
    private boolean keyboardEnable;
    private OnKeyboardChangeListener keyboardListener;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar a(Activity activity) {
        return with(activity);
    }

    public ImmersionBar statusBarColor(int color) {
        this.color = color;
        return this;
    }

    public ImmersionBar a(int color) {
        return statusBarColor(color);
    }

    public ImmersionBar a(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar b(boolean darkFont) {
        return statusBarDarkFont(darkFont);
    }

    public ImmersionBar c(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardChangeListener listener) {
        this.keyboardListener = listener;
        return this;
    }

    public void a() {
        init();
    }

    public void init() {
        Window window = activity.getWindow();
        // These two flags are set on every init, so the content draws under the status bar; fits,
        // when set, pads the root view back below it.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // The light-status-bar flag only exists from API 23, so darkFont has no effect on older
        // versions.
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // For an opaque colour and alpha 0.4, shade is round(255 × 0.6) = 153, while the red,
            // green and blue parts stay unchanged.
            int shade = Math.round(Color.alpha(color) * (1 - alpha));
            window.setStatusBarColor(alpha > 0 ? Color.argb(shade, Color.red(color), Color.green(color),
                    Color.blue(color)) : color);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the activity's own layout, so init must run
        // after setContentView or fits does nothing.
        if (fits && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            watchKeyboard(window.getDecorView());
        }
    }

    private void watchKeyboard(final View decor) {
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                // The keyboard height is the strip of the decor view below the visible frame, and
                // it is 0 when nothing covers the view.
                int height = Math.max(0, decor.getHeight() - visible.bottom);
                if (height != lastHeight && keyboardListener != null) {
                    lastHeight = height;
                    // The keyboard counts as open above a fifth of the decor height: on a 2000 px
                    // decor, 800 px reports true and 300 px reports false.
                    keyboardListener.onKeyboardChange(height > decor.getHeight() / 5, height);
                }
            }
        });
    }
}
