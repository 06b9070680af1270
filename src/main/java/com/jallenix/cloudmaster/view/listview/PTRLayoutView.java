/*
 * Wraps SwipeRefreshLayout so that a pull-down goes to the app's own OnRefreshListener. An upward
 * drag past the touch slop calls onLoadMore once, but only when the content view can no longer
 * scroll down. The base listener is bridged in the constructor. The loading flag blocks repeat
 * load-more calls until a load-more finish method clears it. An enclosed SPRecycleView can block
 * either gesture through its switches. The refresh and load-more finish methods all end in
 * refreshFinish or loadMoreFinish.
 */
package com.jallenix.cloudmaster.view.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 下拉刷新、上拉加载更多的容器. 下拉由 SwipeRefreshLayout 处理; 内容已滑到底部时再向上拖动即触发加载更多.
 * 结束时传入状态: 0 成功, 1 失败, 2 没有更多数据
 */
public class PTRLayoutView extends SwipeRefreshLayout {

    /**
     * One listener serves both gestures; onLoadMore is called from dispatchTouchEvent while the
     * drag is still in progress.
     */
    public interface OnRefreshListener {
        void onRefresh(PTRLayoutView view);

        void onLoadMore(PTRLayoutView view);
    }

    /**
     * Adds nothing to OnRefreshListener, so either type can be passed to setOnRefreshListener.
     */
    public interface PullRefreshListener extends OnRefreshListener {
    }

    private OnRefreshListener listener;
    /**
     * True from the moment onLoadMore is called until loadMoreFinish runs; while it is set,
     * further upward drags call nothing.
     */
    private boolean loading;
    /**
     * Y of the last ACTION_DOWN; a move counts as an upward drag once the finger is more than
     * touchSlop above it.
     */
    private float downY;
    private final int touchSlop;

    public PTRLayoutView(Context context) {
        this(context, null);
    }

    public PTRLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The base class's listener is set once here and forwards to the field, so listener can be
        // set or replaced later; a refresh with no listener set keeps spinning until
        // setRefreshing(false).
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(PTRLayoutView.this);
                }
            }
        });
    }

    /**
     * Overloads rather than overrides the base setter (different parameter type), so the bridge
     * installed in the constructor stays in place.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    // ---------------- 刷新结束 ----------------

    public void refreshFinish(int state) {
        // Stops the refresh spinner so that a new pull-down can start another refresh.
        setRefreshing(false);
    }

    public void finishRefresh(int state) {
        refreshFinish(state);
    }

    public void setRefreshState(int state) {
        refreshFinish(state);
    }

    public void refreshState(int state) {
        refreshFinish(state);
    }

    // ---------------- 加载更多结束 ----------------

    public void loadMoreFinish(int state) {
        // Clearing the flag is what lets the next upward drag at the bottom call onLoadMore again.
        loading = false;
    }

    public void finishLoadMore(int state) {
        loadMoreFinish(state);
    }

    public void setLoadState(int state) {
        loadMoreFinish(state);
    }

    public void setLoadMoreState(int state) {
        loadMoreFinish(state);
    }

    public void loadMoreState(int state) {
        loadMoreFinish(state);
    }

    @Override
    public boolean canChildScrollUp() {
        // Returning true tells SwipeRefreshLayout the child can still scroll up, which blocks the
        // pull-down; an SPRecycleView with any pull-down switch off is treated as scrollable, so
        // refresh never starts.
        View target = getTarget();
        return super.canChildScrollUp() || (target instanceof SPRecycleView && !((SPRecycleView) target).canPullDown());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop
                && !loading && !isRefreshing() && listener != null) {
            // For example, with touchSlop 16 and downY 800, a move to y 780 (20 above) at the
            // bottom of the list triggers load-more; a move to y 790 does not.
            View target = getTarget();
            // canScrollVertically(1) is false only when the content is already at its bottom; an
            // SPRecycleView with any load-more switch off blocks the call.
            if (target != null && !target.canScrollVertically(1)
                    && !(target instanceof SPRecycleView && !((SPRecycleView) target).canPullUp())) {
                loading = true;
                listener.onLoadMore(this);
            }
        }
        // The event always continues to the base class, so the drag still scrolls and the
        // pull-down handling still sees it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 内容视图: 除刷新圆圈(ImageView)外的第一个子视图
     */
    private View getTarget() {
        // Returns the first child in child order that is not an ImageView. The base class adds its
        // progress circle as an ImageView, so that child is skipped. Returns null when there is
        // none, which skips load-more and leaves canChildScrollUp to the base class.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) {
                return child;
            }
        }
        return null;
    }
}
