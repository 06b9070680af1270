/*
 * Vertical letter index for a list of b rows. tagOf files each row under A-Z or #, setSourceData
 * fixes the letters shown, and a touch maps its y position to a letter and scrolls the
 * LinearLayoutManager to that letter's first row. setRealIndex must come before setSourceData for
 * the letters to be trimmed, and scrolling does nothing until setLayoutManager is called.
 */
package com.jallenix.cloudmaster.view.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jallenix.cloudmaster.view.IndexBar.a.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字母索引条: the letters A-Z and # (or, with the real index, only those the data holds); touching
 * a letter scrolls the list to the first row filed under it.
 */
public class IndexBar extends View {

    private static final String[] ALL_TAGS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts with all 27 letters; only setSourceData with realIndex on replaces it.
     */
    private List<String> tags = new ArrayList<>(Arrays.asList(ALL_TAGS));
    private List<? extends b> sourceData = new ArrayList<>();
    private boolean realIndex;
    private boolean showHint;
    /**
     * The letter under the finger, or null when not touching; onDraw shows it bold when showHint
     * is on.
     */
    private String pressedTag;
    private LinearLayoutManager layoutManager;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The tag a row is filed under: the first letter of its target in upper case, else "#".
     */
    public static String tagOf(b bean) {
        String target = bean.getTarget();
        if (target != null && target.length() > 0) {
            // E.g. "apple" gives A, "3M" gives #, and a null or empty target gives #.
            char c = Character.toUpperCase(target.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    public IndexBar setRealIndex(boolean realIndex) {
        this.realIndex = realIndex;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        return setRealIndex(needRealIndex);
    }

    public IndexBar setShowHint(boolean showHint) {
        this.showHint = showHint;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setSourceData(List<? extends b> sourceData) {
        this.sourceData = sourceData;
        // Keeps only letters that some row is filed under, in ALL_TAGS order; e.g. rows Bob, amy,
        // 9x give A, B, #. With realIndex off, the previous letter list stays.
        if (realIndex) {
            tags = new ArrayList<>();
            for (String tag : ALL_TAGS) {
                for (b bean : sourceData) {
                    if (tag.equals(tagOf(bean))) {
                        tags.add(tag);
                        break;
                    }
                }
            }
        }
        requestLayout();
        return this;
    }

    private float rowHeight() {
        // Each letter wants 1.5 times the text size, e.g. 27 px for 18 px text.
        return paint.getTextSize() * 1.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (rowHeight() * tags.size()) + getPaddingTop() + getPaddingBottom();
        // Width follows the spec; height asks for every row plus padding, and resolveSize lets the
        // parent cap or fix it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tags.isEmpty()) {
            return;
        }
        // Rows split the actual height evenly, which can differ from rowHeight when the parent
        // sized the view.
        float row = (float) getHeight() / tags.size();
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            boolean pressed = showHint && tag.equals(pressedTag);
            paint.setFakeBoldText(pressed);
            canvas.drawText(tag, getWidth() / 2f, row * i + row / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tags.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // E.g. height 540 with 27 letters and y = 110: 110 / 540 * 27 = 5.5, so index 5,
                // F; the clamp keeps touches above or below the view on the first or last letter.
                int index = (int) (event.getY() / getHeight() * tags.size());
                index = Math.max(0, Math.min(tags.size() - 1, index));
                pressedTag = tags.get(index);
                scrollTo(pressedTag);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight; other actions go to View's default
                // handling.
                pressedTag = null;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollTo(String tag) {
        if (layoutManager == null) {
            return;
        }
        // Scrolls the first row with that tag to the top; a letter with no rows leaves the list
        // where it is.
        for (int i = 0; i < sourceData.size(); i++) {
            if (tag.equals(tagOf(sourceData.get(i)))) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
