/*
 * Static helpers for the app's feedback UI: short toasts on the application context, dialogs built
 * around a given view, a loading dialog inflated from a layout, AlertDialog choice and hint boxes,
 * and a two-row action sheet. Most public methods are aliases that forward to one of a few core
 * methods, so a change to showToast or to either create overload reaches every alias. The dialog
 * factories return a Builder holding the finished Dialog, and nothing appears until Builder.show()
 * is called. The choice, hint and action-sheet helpers show their dialogs at once.
 */
package com.jallenix.cloudmaster.view.loadingdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;

/**
 * 提示、加载框、自定义布局对话框、选择框的统一入口
 */
public class LoadingDialogs {

    /**
     * 已建好的对话框, show() 显示并返回它
     */
    public static class Builder {
        /**
         * Already fully configured when the Builder is made; the outer class reaches it directly
         * in createBuilder to adjust the window size.
         */
        private final Dialog dialog;

        /**
         * Package-private, so only code in this package creates Builders.
         */
        Builder(Dialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Returns the same Dialog so the caller can keep it and dismiss it later.
         */
        public Dialog show() {
            dialog.show();
            return dialog;
        }
    }

    // ---------------- Toast ----------------

    public static void showToast(String message) {
        // Uses the application context, so it can be called without an Activity; like any Toast it
        // still needs a thread with a Looper, usually the UI thread.
        Toast.makeText(AppContext.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        // Resolves the string resource first, then takes the same path as the String overload.
        showToast(AppContext.getAppContext().getString(resId));
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    public static void showMessage(int resId) {
        showToast(resId);
    }

    public static void showToastText(String message) {
        showToast(message);
    }

    public static void showHint(String message) {
        showToast(message);
    }

    public static void show(String message) {
        showToast(message);
    }

    public static void showMessageRes(int resId) {
        showToast(resId);
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToastResource(int resId) {
        showToast(resId);
    }

    public static void showNotice(int resId) {
        showToast(resId);
    }

    // ---------------- 自定义布局对话框 ----------------

    public static Builder create(Context context, View view, int gravity, boolean cancelable, boolean outsideTouchable) {
        // The core dialog factory; every other view or loading-dialog factory here ends in this
        // method.
        Dialog dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        // A transparent window background lets the supplied view's own background show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setGravity(gravity);
        return new Builder(dialog);
    }

    public static Builder create(Context context, View view, int gravity) {
        // Defaults: cancelable both by the back key and by a touch outside.
        return create(context, view, gravity, true, true);
    }

    public static Builder createDialog(Context context, View view, int gravity, boolean cancelable, boolean outsideTouchable) {
        return create(context, view, gravity, cancelable, outsideTouchable);
    }

    public static Builder createDialog(Context context, View view, int gravity) {
        return create(context, view, gravity, true, true);
    }

    public static Builder createCustomDialog(Context context, View view, int gravity, boolean cancelable, boolean outsideTouchable) {
        return create(context, view, gravity, cancelable, outsideTouchable);
    }

    public static Builder createViewDialog(Context context, View view, int gravity, boolean cancelable, boolean outsideTouchable) {
        return create(context, view, gravity, cancelable, outsideTouchable);
    }

    public static Builder buildDialog(Context context, View view, int gravity, boolean cancelable, boolean outsideTouchable) {
        return create(context, view, gravity, cancelable, outsideTouchable);
    }

    public static Builder buildViewDialog(Context context, View view, int gravity, boolean cancelable, boolean outsideTouchable) {
        return create(context, view, gravity, cancelable, outsideTouchable);
    }

    public static Builder buildCustomDialog(Context context, View view, int gravity, boolean cancelable, boolean outsideTouchable) {
        return create(context, view, gravity, cancelable, outsideTouchable);
    }

    public static Builder showCustomAlert(Context context, View view, int gravity, boolean cancelable, boolean outsideTouchable) {
        return create(context, view, gravity, cancelable, outsideTouchable);
    }

    public static Builder showCustomDialog(Context context, View view, int gravity, boolean cancelable, boolean outsideTouchable) {
        return create(context, view, gravity, cancelable, outsideTouchable);
    }

    public static Builder showCustomDialog(Context context, View view) {
        // Centred, and cancelable both ways.
        return create(context, view, Gravity.CENTER, true, true);
    }

    /**
     * 底部弹出, 与屏幕同宽
     */
    public static Builder createBuilder(Context context, View view) {
        // The window size is set after create, so it replaces the default dialog width with the
        // full screen width and the content's height.
        Builder builder = create(context, view, Gravity.BOTTOM, true, true);
        builder.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return builder;
    }

    // ---------------- 加载框 ----------------

    public static Builder create(Context context, String message, boolean cancelable, boolean outsideTouchable, boolean whiteBackground) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied;
        // the dialog window sizes the view.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        TextView messageText = view.findViewById(R.id.tv_loading_dialog_message);
        messageText.setText(message);
        // Dark text on a white background, or white text on the dark background.
        messageText.setTextColor(ContextCompat.getColor(context, whiteBackground ? R.color.black_selected : R.color.white));
        view.setBackgroundResource(whiteBackground ? R.color.white : R.color.loading_dialog_dark_bg);
        // The loading view always goes through the centred core factory.
        return create(context, view, Gravity.CENTER, cancelable, outsideTouchable);
    }

    public static Builder createLoadingDialog(Context context, String message, boolean cancelable, boolean outsideTouchable, boolean whiteBackground) {
        return create(context, message, cancelable, outsideTouchable, whiteBackground);
    }

    public static Builder showLoading(Context context, String message, boolean cancelable, boolean outsideTouchable, boolean whiteBackground) {
        return create(context, message, cancelable, outsideTouchable, whiteBackground);
    }

    public static Builder buildLoading(Context context, String message, boolean cancelable, boolean outsideTouchable, boolean whiteBackground) {
        return create(context, message, cancelable, outsideTouchable, whiteBackground);
    }

    public static Builder createBuilder(Context context, String message, boolean cancelable, boolean outsideTouchable, boolean whiteBackground) {
        return create(context, message, cancelable, outsideTouchable, whiteBackground);
    }

    // ---------------- 选择框 / 提示框 ----------------

    /**
     * 标题、内容加左右两个按钮, 点击按钮关闭对话框后回调
     */
    public static void showChoiceDialog(Context context, String title, String content, String leftText, View.OnClickListener leftListener,
                                        String rightText, View.OnClickListener rightListener, boolean cancelable) {
        // The buttons get null listeners and the dialog is shown first, because
        // AlertDialog.getButton only returns a button after show(); the real listeners are
        // attached afterwards.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(leftText, null)
                .setPositiveButton(rightText, null)
                .setCancelable(cancelable)
                .show();
        // Replacing a button's own click listener means the dialog no longer dismisses itself, so
        // setButtonListener dismisses it before calling back.
        setButtonListener(dialog, DialogInterface.BUTTON_NEGATIVE, leftListener);
        setButtonListener(dialog, DialogInterface.BUTTON_POSITIVE, rightListener);
    }

    /**
     * 内容加一个按钮
     */
    public static void showHintDialog(Context context, String content, String buttonText, boolean cancelable, View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(buttonText, null)
                .setCancelable(cancelable)
                .show();
        setButtonListener(dialog, DialogInterface.BUTTON_POSITIVE, listener);
    }

    public static void createConfirmDialog(Context context, String content, String buttonText, boolean cancelable, View.OnClickListener listener) {
        showHintDialog(context, content, buttonText, cancelable, listener);
    }

    private static void setButtonListener(final AlertDialog dialog, int which, final View.OnClickListener listener) {
        // Dismisses first, so a callback that opens another dialog or leaves the screen does not
        // find this one still showing.
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    /**
     * 两个选项的底部菜单
     */
    public static void showActionSheet(Context context, String title, String item1, ActionSheetDialog.OnItemClickListener listener1,
                                       String item2, ActionSheetDialog.OnItemClickListener listener2) {
        // Two rows matched by index: tapping item1 calls listener1 with 0, and tapping item2 calls
        // listener2 with 1.
        new ActionSheetDialog(context, title, new String[]{item1, item2},
                new ActionSheetDialog.OnItemClickListener[]{listener1, listener2}).show();
    }
}
