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
import java.util.List;

/**
 * The letter bar beside an indexed list: touching a letter scrolls the list to its first row.
 */
public class IndexBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    private List<? extends b> data = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /** Only the letters the rows have, instead of A-Z and #. */
    private boolean realIndex;
    private boolean showHint;
    private int pressed = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        updateLetters();
    }

    public IndexBar setRealIndex(boolean realIndex) {
        this.realIndex = realIndex;
        updateLetters();
        return this;
    }

    public IndexBar setNeedRealIndex(boolean realIndex) {
        return setRealIndex(realIndex);
    }

    public IndexBar setShowHint(boolean showHint) {
        this.showHint = showHint;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setSourceData(List<? extends b> data) {
        this.data = data;
        updateLetters();
        return this;
    }

    private void updateLetters() {
        letters = new ArrayList<>();
        for (String letter : LETTERS) {
            if (!realIndex || indexOf(letter) >= 0) {
                letters.add(letter);
            }
        }
    }

    private int indexOf(String letter) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIndexTag().equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setFakeBoldText(i == pressed);
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
        if (showHint && pressed >= 0) {
            paint.setFakeBoldText(true);
            canvas.drawText(letters.get(pressed), getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressed = -1;
        } else {
            pressed = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / getHeight() * letters.size())));
            int position = indexOf(letters.get(pressed));
            if (position >= 0 && layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
        invalidate();
        return true;
    }
}
