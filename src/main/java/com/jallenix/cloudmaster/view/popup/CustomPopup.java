package com.jallenix.cloudmaster.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow
 */
public class CustomPopup extends PopupWindow {

    final PopupController controller;

    /**
     * Private so instances come only from Builder.build(), which measures the content view;
     * getWidth and getHeight rely on that measurement.
     */
    private CustomPopup(Context context) {
        controller = new PopupController(context, this);
    }

    @Override
    public int getWidth() {

        // Reports the measured content size, not the size set on the window, so with WRAP_CONTENT
        // callers still get real pixels for positioning.
        return controller.contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return controller.contentView.getMeasuredHeight();
    }

    @Override
    public void dismiss() {
        // Restores full window opacity, undoing any dimming applied when hasAlpha was set.
        super.dismiss();
        controller.setWindowAlpha(1f);
    }


    public static class Builder {
        private final PopupController.Params params;
        private OnPopupViewListener callback;

        public Builder(Context context) {
            params = new PopupController.Params(context);
        }

        /**
         * 设置弹窗布局
         *
         * @param layoutRes 布局
         */
        public Builder setContentView(int layoutRes) {
            // A layout resource replaces any previously chosen view, since Params.apply prefers
            // contentView when both are set.
            params.contentView = null;
            params.contentViewRes = layoutRes;
            return this;
        }

        /**
         * 设置View 回调
         */

        public Builder setCallback(OnPopupViewListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }


        public CustomPopup build() {
            CustomPopup popup = new CustomPopup(params.context);
            // Must run first: it creates the content view that the callback and the measurement
            // use, and throws IllegalArgumentException when no content was given.
            params.apply(popup.controller);
            // The callback fires only for layout-resource content and receives the freshly
            // inflated view to bind.
            if (callback != null && params.contentViewRes != 0)
                callback.onPopupView(popup.controller.contentView, params.contentViewRes);
            measureWidthAndHeight(popup.controller.contentView);
            return popup;
        }

        public static void measureWidthAndHeight(View contentView) {
            // UNSPECIFIED in both directions gives the content's natural size with no parent
            // limit.
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * PopupView 回调
     */
    public interface OnPopupViewListener {
        void onPopupView(View contentView, int layoutResId);
    }


}
