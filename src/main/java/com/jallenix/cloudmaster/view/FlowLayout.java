/*
 * Arranges visible children left to right and wraps them onto a new line whenever the next child's
 * width plus the horizontal spacing would pass the width left after horizontal padding. onMeasure
 * measures every child, groups them into FlowRow objects kept in rows, and sums row heights and
 * vertical spacing into its own height. onLayout then walks the same rows from the padded top-left
 * corner, so it depends on the rows built by the latest onMeasure. Each FlowRow stretches its
 * children to fill the leftover width and centres them vertically in the row's tallest height. An
 * optional line limit leaves out children that would need more rows.
 */
package com.jallenix.cloudmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局 (该布局就是流式布局容器有值放入容器是根据宽度进行换行)
 */
public class FlowLayout extends ViewGroup {
    //每一行都是一个FlowRow对象
    private List<FlowRow> rows = new ArrayList<>();
    //当前 行
    private FlowRow row;
    //水平间隔 和竖着直间隔
    private int horizontalSpacing = 40;
    /**
     * Vertical spacing starts equal to the horizontal default of 40, and setSpacing replaces both
     * values together.
     */
    private int verticalSpacing = horizontalSpacing;
    /**
     * A value of zero or less means no line limit; only a positive value makes onMeasure stop
     * opening rows once that many exist.
     */
    private int maxLines = -1;


    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Empties the row list without requesting a new layout; onMeasure rebuilds the list on its
     * next pass in any case.
     */
    public void clearRows() {
        rows.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //每一次重新测量 都要清空当前行 和行数组
        rows.clear();
        // Resetting the current row makes the first visible child open a fresh row, instead of
        // being appended to a row left over from the previous pass.
        row = null;
        //流式布局 只能按照宽度进行换行 高度无效
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //流式布局 控件可用的最大宽度
        int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
        //获取孩子的数量 首先要把每一个孩子都测量一下
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            //如果控件显示就测量孩子
            if (childView.getVisibility() != View.GONE) {
                //测量孩子 子控件的宽高通过widthMeasureSpec 和heightMeasureSpec来完成
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                if (row == null) {
                    //创建出第一行
                    row = new FlowRow(maxWidth, horizontalSpacing);
                    rows.add(row);
                    row.addView(childView);
                } else {
                    //不等于空判断是否能添加
                    if (row.canAdd(childView)) {//能添加
                        row.addView(childView);
                    } else {//如果不能添加,先判断是否限制了行数
                        // A child that does not fit once the limit is reached is measured but kept
                        // out of every row, so onLayout never places it. Later, narrower children
                        // are still tested against the last row and may still be added to it.
                        if (maxLines > 0) {//限制了最大行数
                            if (rows.size() < maxLines) {//当前行数还没有达到最大行数
                                row = new FlowRow(maxWidth, horizontalSpacing);
                                rows.add(row);
                                row.addView(childView);
                            } else {//否则 不做处理
                                //行数满了就不显示剩余的
                                continue;
                            }
                        } else {//没有限制行数 直接换行
                            row = new FlowRow(maxWidth, horizontalSpacing);
                            rows.add(row);
                            row.addView(childView);
                        }
                    }
                }
            }
        }
        //计算实际占有的高度
        float height = 0;
        // Adds each row's height plus one vertical gap between neighbouring rows: rows 50 and 60
        // high with spacing 40 give 150 before padding.
        for (int i = 0; i < rows.size(); i++) {
            height += rows.get(i).rowHeight;
            if (i != 0) {
                height += verticalSpacing;
            }
        }
        //加上当前容器的内边距
        height += getPaddingTop() + getPaddingBottom() + 0.5f;
        // The measured height ignores heightMeasureSpec; the 0.5 added above rounds the float sum
        // to the nearest int in this cast.
        setMeasuredDimension(widthSize, (int) height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first value is the left padding and is passed as every row's starting x. The second
        // is the top padding, used as each row's y and advanced by that row's height plus the
        // vertical spacing.
        int lastTop = getPaddingLeft();
        int lastLeft = getPaddingTop();
        for (int i = 0; i < rows.size(); i++) {
            FlowRow flowRow = rows.get(i);
            flowRow.layoutViews(lastTop, lastLeft);
            lastLeft += flowRow.rowHeight + verticalSpacing;
        }

    }

    /**
     * Holds the children of one line, their combined width and the tallest child height. onMeasure
     * fills it through canAdd and addView, and onLayout places it through layoutViews.
     */
    class FlowRow {
        private float rowHeight;
        private float maxWidth;
        private float horizontalSpacing;
        /**
         * Sum of the child widths plus one horizontal gap for each child after the first; canAdd
         * compares it against maxWidth.
         */
        private float usedWidth;
        private List<View> views = new ArrayList<>();

        public FlowRow(int maxWidth, int horizontalSpacing) {
            this.maxWidth = maxWidth;
            this.horizontalSpacing = horizontalSpacing;
        }

        public void addView(View view) {
            int index = views.size();
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            if (index == 0) {//第一个直接添加
                if (width > maxWidth) {//如果第一个控件的宽度比最大宽度还大 就只占最大宽度
                    usedWidth = maxWidth;
                } else {
                    usedWidth = width;
                }
                rowHeight = height;
            } else {
                //如果不是第一个,实际宽度加上之前的所有宽度+间距
                usedWidth += width + horizontalSpacing;
                //行高取最大的
                rowHeight = rowHeight < height ? height : rowHeight;
            }
            views.add(view);
        }

        public boolean canAdd(View view) {
            //该行没有控件直接返回true
            if (views.size() == 0) {
                return true;
            }
            //不是第一个控件,测量当前view  如果测量的宽度+实际宽度+默认间距大于最大宽度就不能添加，否则true
            int width = view.getMeasuredWidth();
            // Uses the width measured in onMeasure, so it must run after measureChild for that
            // view.
            if (usedWidth + horizontalSpacing + width > maxWidth) {
                return false;
            }
            return true;
        }

        public void layoutViews(int viewLeft, int rowTop) {
            int size = views.size();
            // A first child wider than the row leaves usedWidth clamped to maxWidth, so this stays
            // 0 and that child keeps its measured width.
            float extraSpacing = 0.0f;
            // Leftover width is shared equally among the row's children. With maxWidth 300, widths
            // 60, 60 and 40 and spacing 40, usedWidth is 240, so each child grows by 20 and the
            // row ends exactly at 300.
            if (maxWidth > usedWidth) {
                //水平间距的额外距离
                extraSpacing = (maxWidth - usedWidth) / size;
            }
            for (int i = 0; i < size; i++) {
                View child = views.get(i);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // A nonzero share triggers a re-measure with EXACTLY specs, widening the child by
                // its share of the leftover width.
                if (extraSpacing != 0) {
                    //额外距离不为0，再度测量
                    int widthSpec = MeasureSpec.makeMeasureSpec((int) (width + extraSpacing), MeasureSpec.EXACTLY);
                    int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    child.measure(widthSpec, heightSpec);
                    width = child.getMeasuredWidth();
                    height = child.getMeasuredHeight();
                }
                //摆放孩子,根据行高减去当前孩子的高度，得到居中的左上角y值
                int top = (int) (rowTop + (rowHeight - height) / 2.0f + 0.5f);
                // 左，上，右，下
                child.layout(viewLeft, top, viewLeft + width, top + height);
                // 指定下一个view的左边
                viewLeft += width + horizontalSpacing;
            }
        }
    }
}
