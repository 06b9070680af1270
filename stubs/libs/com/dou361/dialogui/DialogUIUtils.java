// Stand-in for DialogUI (not served by the registry): only the members this app calls.
package com.dou361.dialogui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;

import java.util.Calendar;
import java.util.Locale;

public class DialogUIUtils {

    /** A spinner with the message beside it (or under it when vertical). */
    public static BuildBean showLoading(Context context, CharSequence msg, boolean isVertical,
                                        boolean cancelable, boolean outsideTouchable, boolean isWhiteBg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(isWhiteBg ? Color.WHITE : Color.DKGRAY);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(isWhiteBg ? Color.BLACK : Color.WHITE);
        layout.addView(new ProgressBar(context));
        layout.addView(text);
        return new BuildBean(build(context, layout, Gravity.CENTER, cancelable, outsideTouchable));
    }

    public static BuildBean showCustomAlert(Context context, View contentView, int gravity,
                                            boolean cancelable, boolean outsideTouchable) {
        return new BuildBean(build(context, contentView, gravity, cancelable, outsideTouchable));
    }

    /** A date picker opened at date (ms); OK reports the date as yyyy-MM-dd with the given tag. */
    public static BuildBean showDatePick(Context context, int gravity, String title, long date, int dateType,
                                         final int tag, final DialogUIDateTimeSaveListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            layout.addView(titleView);
        }
        final DatePicker picker = new DatePicker(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // The dateType argument is never used, so every pick here is a plain year, month and day;
        // in the library, dateType chooses which fields its wheels offer, such as hours and
        // minutes.
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        layout.addView(picker);
        layout.addView(ok);
        final Dialog dialog = build(context, layout, gravity, true, true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSaveSelectedDate(tag, String.format(Locale.US, "%04d-%02d-%02d",
                        picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
                dialog.dismiss();
            }
        });
        return new BuildBean(dialog);
    }

    private static Dialog build(Context context, View contentView, int gravity, boolean cancelable, boolean outsideTouchable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }
}
