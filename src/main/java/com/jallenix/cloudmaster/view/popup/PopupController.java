package com.jallenix.cloudmaster.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * @function: 参数设置
 **/

public class PopupController {

    private Context context;
    private PopupWindow popupWindow;

    View contentView;
    private View customView;

    private int layoutResId;
    private Window window;

    PopupController(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    public void setContentViewRes(int layoutResId) {
        this.customView = null;
        this.layoutResId = layoutResId;
        applyContent();
    }

    public void setView(View customView) {
        this.customView = customView;
        this.layoutResId = 0;
        applyContent();
    }

    private void applyContent() {
        // A non-zero layout resource wins over customView, and each call inflates a new view with
        // no parent, so the resource's root layout attributes are not applied.
        if (layoutResId != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        } else if (customView != null) {
            this.contentView = customView;
        }
        popupWindow.setContentView(contentView);
    }

    private void applySize(int width, int height) {
        // Both sizes must be non-zero; if either is zero, both fall back to WRAP_CONTENT, e.g.
        // (300, 0) gives wrap by wrap.
        if (width != 0 && height != 0) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        } else {
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

     void setWindowAlpha(float alpha) {

        // The context must be an Activity, or this cast throws ClassCastException. Alpha 1f is
        // fully opaque, and lower values dim the whole window.
        window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);

    }

    private void setAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    private void applyCancelable(boolean cancelable) {
        // The background is set even when not cancelable, because on older platform versions
        // outside-touch dismissal works only with a background drawable present.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(cancelable);
        // Focusable also lets the back key dismiss the popup.
        popupWindow.setFocusable(cancelable);
    }

    static class Params {
        public Context context;
        public int contentViewRes;

        public float alpha;
        public int width;
        public int height;

        public boolean hasAnimation;
        public int animationStyle;
        public boolean hasAlpha;

        public View contentView;

        /**
         * By default the popup can be dismissed by an outside touch or the back key.
         */
        public boolean cancelable = true;

        public Params(Context context) {
            this.context = context;
        }

        public void apply(PopupController controller) {
            // contentView takes priority over contentViewRes; with neither set, the popup cannot
            // be built.
            if (contentView != null)
                controller.setView(contentView);
            else if (contentViewRes != 0)
                controller.setContentViewRes(contentViewRes);
            else
                throw new IllegalArgumentException("PopupView's contentView is null");

            controller.applySize(width, height);
            controller.applyCancelable(cancelable);

            if (hasAlpha)
                controller.setWindowAlpha(alpha);

            if (hasAnimation)
                controller.setAnimationStyle(animationStyle);
        }
    }
}
