/*
 * Builds a bottom sheet in code: an optional title row, then one tappable row per item, each wired
 * to the listener at the same index. A tap dismisses the sheet before calling that listener with
 * the row's index. The window is made transparent, pinned to the bottom and stretched to full
 * width.
 */
package com.jallenix.cloudmaster.view.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

/**
 * 底部选择菜单: 标题(可为空) 加一行行的选项, 点击选项关闭菜单并回调其序号
 */
public class ActionSheetDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    public interface ActionSheetMenuListener extends OnItemClickListener {
    }

    /**
     * items and listeners are matched by index, so listeners needs at least items.length entries;
     * the title row, when present, has no click handler and does not shift the indices.
     */
    public ActionSheetDialog(Context context, String title, String[] items, final OnItemClickListener[] listeners) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        if (title != null) {
            layout.addView(itemView(context, title, R.color.title_normal));
        }
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each anonymous listener captures its own index rather
            // than the loop variable.
            final int which = i;
            TextView item = itemView(context, items[i], R.color.black_selected);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listeners[which].onItemClick(which);
                }
            });
            layout.addView(item);
        }
        // Called before setContentView, since a window feature must be requested before content is
        // added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(layout);
        // The transparent window background leaves only the white LinearLayout visible; setLayout
        // after setContentView makes the sheet span the screen width.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView itemView(Context context, String text, int color) {
        TextView view = new TextView(context);
        // 14 dp converted to pixels; for example, at density 3.0 the padding is 42 px on every
        // side.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(ContextCompat.getColor(context, color));
        view.setText(text);
        return view;
    }
}
