/*
 * Draws its text with a horizontal linear gradient that slides across the view, redrawing about
 * every 100 ms. The gradient is built once from colors, positions and tileMode in onSizeChanged,
 * so all three setters must be called before the view first gets a size. onDraw then shifts the
 * shader's local matrix and schedules the next redraw.
 */
package com.jallenix.cloudmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView {
    // 保存梯度色值, 梯度范围
    public int[] colors;
    public float[] positions;
    public Shader.TileMode tileMode;
    private int viewWidth = 0;
    // 在 onDraw 里平移的距离
    private int translateX = 0;
    private Paint paint;
    private LinearGradient gradient;
    private Matrix gradientMatrix;
    private boolean animating = true;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 定制颜色渐变集合
     */
    public void setColors(int[] color) {
        colors = color;
    }

    /**
     * 设置每种颜色的占比
     */
    public void setPositions(float[] pos) {
        positions = pos;
    }

    /**
     * 设置渐变的平铺模式
     */
    public void setTileMode(Shader.TileMode tile) {
        tileMode = tile;
    }


    /**
     * 监听控件尺寸改变
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (colors == null || positions == null || tileMode == null) {
            return;
        }
        // viewWidth stays 0 until a positive width is seen, so the gradient is created on the
        // first such size change and later changes keep that first width.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            if (viewWidth > 0) {
                paint = getPaint();
                // LinearGradient requires positions to have the same length as colors.
                gradient = new LinearGradient(0, 0, viewWidth, 0, colors, positions, tileMode);
                paint.setShader(gradient);
                gradientMatrix = new Matrix();
            }
        }
    }

    /**
     * 绘制文本
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && gradientMatrix != null) {
            // 移动文本上的渐变色
            translateX += viewWidth / 10;
            if (translateX > 2 * viewWidth) {
                translateX = -viewWidth;
            }
            gradientMatrix.setTranslate(translateX, 0);
            gradient.setLocalMatrix(gradientMatrix);
            // Scheduling the next redraw from onDraw keeps the animation going for as long as the
            // view is drawn.
            postInvalidateDelayed(100);
        }
    }
}
