/*
 * Draws a simple area chart directly on a Canvas: grid lines every axisStep up to axisMax, a line
 * through the values with the region beneath it filled, and labels underneath. Each label gets an
 * equal-width slot, and each value is plotted at the centre of its slot. setAxisRange and
 * setChartData only store their arguments, so renderChart must be called to repaint.
 */
package com.jallenix.cloudmaster.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Area chart of the recent earnings: one slot per label, values filled down to the X axis.
 */
public class AreaChart01View extends View {

    /**
     * The value that maps to the top of the plot; each value is drawn at value / axisMax of the
     * plot height.
     */
    private double axisMax = 1;
    private double axisStep = 0.1;
    /**
     * Values and labels are paired by index; the slot count comes from labels alone.
     */
    private List<Double> values = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AreaChart01View(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(255, 140, 0));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        areaPaint.setColor(Color.argb(80, 255, 140, 0));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(24);
    }

    public void setAxisRange(double max, double step) {
        axisMax = max;
        axisStep = step;
    }

    public void setChartData(List<Double> values, List<String> labels) {
        this.values = values;
        this.labels = labels;
    }

    public void renderChart() {
        // Only schedules onDraw; nothing is computed until it runs.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no labels there is no slot width, so nothing is drawn.
        if (labels.isEmpty()) return;
        // Leaves two text heights at the bottom for the labels.
        float bottom = getHeight() - textPaint.getTextSize() * 2;
        float slot = (float) getWidth() / labels.size();
        // For example, axisMax 1 and step 0.25 draw lines at 0, 0.25, 0.5, 0.75 and 1; a step of 0
        // or less draws no grid.
        for (double y = 0; y <= axisMax && axisStep > 0; y += axisStep) {
            float py = (float) (bottom - bottom * y / axisMax);
            canvas.drawLine(0, py, getWidth(), py, textPaint);
        }
        Path line = new Path();
        Path area = new Path();
        // The fill starts on the baseline under the first slot's centre, so the closed path drops
        // straight down at both ends.
        area.moveTo(slot / 2, bottom);
        for (int i = 0; i < values.size(); i++) {
            float x = slot * i + slot / 2;
            // With a height of 400 px and text size 24, bottom is 352, so a value of 0.5 with
            // axisMax 1 lands at y = 176.
            float y = (float) (bottom - bottom * values.get(i) / axisMax);
            if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            area.lineTo(x, y);
        }
        // slot * n - slot / 2 is the centre of the last slot (index n - 1), right under the last
        // value.
        area.lineTo(slot * values.size() - slot / 2, bottom);
        area.close();
        canvas.drawPath(area, areaPaint);
        canvas.drawPath(line, linePaint);
        for (int i = 0; i < labels.size(); i++) {
            // Each label starts a quarter slot in, with its baseline half a text height above the
            // view's bottom.
            canvas.drawText(labels.get(i), slot * i + slot / 4, getHeight() - textPaint.getTextSize() / 2, textPaint);
        }
    }
}
