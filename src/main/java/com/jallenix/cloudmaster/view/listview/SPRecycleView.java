/*
 * A SwipeRecyclerView with public switches that the enclosing PTRLayoutView reads. canPullDown and
 * canPullUp combine each group with AND, so setting any one switch in a group to false turns that
 * gesture off. The swipe and drag fields are only stored here.
 */
package com.jallenix.cloudmaster.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 放在 PTRLayoutView 里的列表; 下面的开关决定外层能否下拉刷新、上拉加载
 * (不同页面用了不同的名字, 任一为 false 即关闭)
 */
public class SPRecycleView extends SwipeRecyclerView {

    // 下拉刷新
    public boolean pullDownEnabled = true;
    public boolean pullRefreshEnabled = true;
    public boolean refreshEnabled = true;

    // 上拉加载更多
    public boolean pullUpEnabled = true;
    public boolean pullLoadEnabled = true;
    public boolean loadMoreEnabled = true;
    public boolean canLoadMore = true;
    public boolean hasMore = true;
    public boolean hasMorePages = true;

    // 侧滑菜单与拖拽: 页面只把它们关掉, 而 SwipeRecyclerView 没有菜单创建器时本就不侧滑、不拖拽
    public boolean swipeEnabled;
    public boolean swipeMenuEnabled;
    public boolean longPressDragEnabled;

    public SPRecycleView(Context context) {
        super(context);
    }

    public SPRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as addItemDecoration; decorations stack in the order they are added.
     */
    public void addDivider(ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    /**
     * Package-private so that PTRLayoutView, in the same package, can consult it from
     * canChildScrollUp.
     */
    boolean canPullDown() {
        return pullDownEnabled && pullRefreshEnabled && refreshEnabled;
    }

    /**
     * Checked in PTRLayoutView.dispatchTouchEvent before onLoadMore; for example, hasMore = false
     * on its own is enough to stop load-more.
     */
    boolean canPullUp() {
        return pullUpEnabled && pullLoadEnabled && loadMoreEnabled && canLoadMore && hasMore && hasMorePages;
    }
}
