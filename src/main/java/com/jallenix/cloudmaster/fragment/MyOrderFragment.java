/*
 * Lists settled orders for AccountOrderActivity and queries them again whenever the activity
 * reports new filter values. lazyLoad registers an OrderQueryListener on the activity and runs a
 * first query. Later the activity calls that listener with a start time, an end time and an order
 * value, which are forwarded to the presenter only while this tab is visible.
 * setEmptyHintVisibility shows or hides a text for an empty result.
 */
package com.jallenix.cloudmaster.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.AccountOrderActivity;
import com.jallenix.cloudmaster.callbacks.TripleStringCallback;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.me.order.MyOrderPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class MyOrderFragment extends BaseLazyFragment
{
    private MyOrderPresenter presenter;
    private View rootView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    /**
     * Text view from my_order_layout that is shown when no settled order is found.
     */
    private TextView emptyHint;

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup viewGroup) {
        rootView = inflater.inflate(R.layout.my_order_layout, viewGroup, false);
        refreshView = rootView.findViewById(R.id.refresh_view);
        recyclerView = rootView.findViewById(R.id.rl_swipe_menu);
        emptyHint = rootView.findViewById(R.id.tv_order_no_hint);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置间隔
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent), -2, AppContext.dp2px(10)));
        recyclerView.pullDownEnabled = false;
        recyclerView.pullUpEnabled = false;
    }

    @Override
    public void lazyLoad() {
        // The inherited loaded flag is set before the host is wired up and queried.
        dataLoaded = true;
        ((AccountOrderActivity) getActivity()).settledFragment = new OrderQueryListener();
        // The cast requires the host to be AccountOrderActivity and replaces any listener
        // registered earlier; the first query passes an empty string for each of the three
        // filters.
        getPresenter().queryOrders("", "", "");
    }

    @Override
    public BasePresenter[] getReleasables() {
        // Null until getPresenter first runs.
        return new BasePresenter[]{presenter};
    }

    private MyOrderPresenter getPresenter() {
        if (presenter == null) {
            // Needs the views from createView, so it is built on first use and passed to itself as
            // the listener.
            presenter = new MyOrderPresenter();
            presenter.setActivity(getActivity())
                    .setNavigator(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setListener(presenter)
                    .initView();
        }
        return presenter;
    }

    public void setEmptyHintVisibility(int visibility) {
        // The text is written only when the hint is shown; hiding it leaves the text as it was.
        if (visibility == View.VISIBLE)
            emptyHint.setText("没有查询到已结算订单");
        emptyHint.setVisibility(visibility);
    }

    /**
     * Arguments arrive as startTime, endTime, order, the same order that queryOrders takes.
     */
    private class OrderQueryListener implements TripleStringCallback {
        @Override
        public void onComplete(String startTime, String endTime, String order) {
            // userVisible is the inherited visibility flag, so a callback that arrives while this
            // tab is hidden is dropped, not kept for later.
            if (userVisible)
                getPresenter().queryOrders(startTime, endTime, order);
        }
    }
}
