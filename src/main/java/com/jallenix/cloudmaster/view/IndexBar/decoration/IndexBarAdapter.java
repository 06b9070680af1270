package com.jallenix.cloudmaster.view.IndexBar.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallenix.cloudmaster.view.IndexBar.a.b;

import java.util.List;

/**
 * Draws each letter's title above the first row of that letter in an indexed list.
 */
public class IndexBarAdapter extends RecyclerView.ItemDecoration {

    private List<? extends b> data;
    private int titleHeight;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBarAdapter(Context context, List<? extends b> data) {
        this.data = data;
        titleHeight = (int) (30 * context.getResources().getDisplayMetrics().density);
        background.setColor(Color.LTGRAY);
        text.setColor(Color.DKGRAY);
        text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBarAdapter setData(List<? extends b> data) {
        this.data = data;
        return this;
    }

    public IndexBarAdapter setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
        return this;
    }

    public IndexBarAdapter setTitleBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public IndexBarAdapter setTitleBgColor(int color) {
        return setTitleBackgroundColor(color);
    }

    /** True for the first row of a letter. */
    private boolean startsGroup(int position) {
        return position >= 0 && position < data.size()
                && (position == 0 || !data.get(position).getIndexTag().equals(data.get(position - 1).getIndexTag()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                int bottom = child.getTop();
                canvas.drawRect(parent.getPaddingLeft(), bottom - titleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, background);
                canvas.drawText(data.get(position).getIndexTag(), parent.getPaddingLeft() + titleHeight / 2f,
                        bottom - titleHeight / 3f, text);
            }
        }
    }
}
