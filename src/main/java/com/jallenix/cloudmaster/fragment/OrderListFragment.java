/*
 * Shows a list of orders with an empty-state hint, handing the querying and rendering to an
 * OrderListPresenter created on first use. On lazy load it registers an OrderQueryCallback in the
 * hosting AccountOrderActivity's unsettledFragment field and runs a first query with three empty
 * strings. Later date and state filters arrive through that callback and are queried only while
 * this fragment is visible. setEmptyVisibility shows or hides the hint according to the visibility
 * value it is given.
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
import com.jallenix.cloudmaster.presenter.me.order.OrderListPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class OrderListFragment extends BaseLazyFragment {

    private View rootView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private TextView emptyHint;
    private OrderListPresenter presenter;

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.my_order_layout, container, false);
        refreshView =  rootView.findViewById(R.id.refresh_view);
        recyclerView =  rootView.findViewById(R.id.rl_swipe_menu);
        emptyHint = rootView.findViewById(R.id.tv_order_no_hint);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The transparent decoration with height dp2px(10) leaves a 10dp gap between orders
        // instead of drawing a line.
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent), -2, AppContext.dp2px(10)));
        recyclerView.swipeEnabled = false;
        recyclerView.longPressDragEnabled = false;
    }

    @Override
    public void lazyLoad() {
        //加锁
        dataLoaded = true;
        ((AccountOrderActivity)getActivity()).unsettledFragment = new OrderQueryCallback();
        // Empty start date, end date and state make the first query unfiltered; the callback later
        // supplies the chosen values.
        getPresenter().queryOrders("", "", "");
    }

    @Override
    public BasePresenter[] getReleasables() {
        return new BasePresenter[]{presenter};
    }

    private OrderListPresenter getPresenter(){
        if(presenter == null){
            presenter = new OrderListPresenter();
            // The presenter is passed to setParentPresenter as its own parent, and initView runs
            // after the views are attached.
            presenter.setActivity(getActivity())
                    .setHostView(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setParentPresenter(presenter)
                    .initView();
        }
        return presenter;
    }

    private class OrderQueryCallback implements TripleStringCallback{

        @Override
        public void onComplete(String startDate, String endDate, String state) {
            // A hidden fragment ignores filter changes; only the visible one queries.
            if(userVisible)
                getPresenter().queryOrders(startDate, endDate, state);
        }

    }

    public void setEmptyVisibility(int visibility){
        // Text is set only when the hint is shown, so hiding it keeps the previous text.
        if(visibility == View.VISIBLE){
            emptyHint.setText("\u6ca1\u6709\u67e5\u8be2\u5230\u672a\u7ed3\u7b97\u8ba2\u5355");
        }
        emptyHint.setVisibility(visibility);
    }

}
