/*
 * Item decoration that reserves a gap above each row whose IndexBar tag differs from the previous
 * row's, and paints that tag on a filled bar in the gap. getItemOffsets and onDraw both decide
 * through startsGroup and both use titleHeight, so the space and the drawing stay aligned. The
 * data list must hold the same rows, in the same order, as the RecyclerView's adapter.
 */
package com.jallenix.cloudmaster.view.IndexBar.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallenix.cloudmaster.view.IndexBar.a.b;
import com.jallenix.cloudmaster.view.IndexBar.widget.IndexBar;

import java.util.List;

/**
 * Draws a letter title above the first row of each letter group of an index-bar list.
 */
public class IndexBarAdapter extends RecyclerView.ItemDecoration {

    private List<? extends b> data;
    private int titleHeight;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBarAdapter(Context context, List<? extends b> data) {
        this.data = data;
        float density = context.getResources().getDisplayMetrics().density;
        // 30 dp, e.g. 90 px at density 3; setTitleHeight replaces it with a pixel value.
        titleHeight = (int) (30 * density);
        backgroundPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<? extends b> data) {
        this.data = data;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public void setTitleBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    /**
     * Same as setTitleBackgroundColor.
     */
    public void setTitleBgColor(int color) {
        setTitleBackgroundColor(color);
    }

    /**
     * Out-of-range positions, such as NO_POSITION (-1) for a view being removed, return false; row
     * 0 always starts a group.
     */
    private boolean startsGroup(int position) {
        return position >= 0 && position < data.size()
                && (position == 0 || !IndexBar.tagOf(data.get(position)).equals(IndexBar.tagOf(data.get(position - 1))));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (startsGroup(parent.getChildAdapterPosition(view))) {
            outRect.set(0, titleHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!startsGroup(position)) {
                continue;
            }
            int bottom = child.getTop();
            c.drawRect(parent.getPaddingLeft(), bottom - titleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
            // The text baseline sits (titleHeight - textSize) / 2 above the row's top, e.g. a 90
            // px bar with 42 px text puts it 24 px above.
            c.drawText(IndexBar.tagOf(data.get(position)), parent.getPaddingLeft() + titleHeight / 2f,
                    bottom - (titleHeight - textPaint.getTextSize()) / 2f, textPaint);
        }
    }
}
