/*
 * Shows the account's settled orders in a list and opens a details screen for a tapped row. The
 * chained setters supply the activity, host fragment and list view before use. initView must run
 * before queryOrders, because the query's callback writes into the adapter that initView creates.
 * queryOrders reuses OrderListPresenter.requestOrders with the settlement flag 1, then hands the
 * rows to the adapter and tells the fragment whether to show its empty hint.
 */
package com.jallenix.cloudmaster.presenter.me.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jallenix.cloudmaster.accountorder.SettledOrderAdapter;
import com.jallenix.cloudmaster.activity.me.AccountOrderDetailsActivity;
import com.jallenix.cloudmaster.callbacks.ValueListener;
import com.jallenix.cloudmaster.fragment.MyOrderFragment;
import com.jallenix.cloudmaster.model.account.AccountOrderResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;

import java.util.List;

/**
 * Settled orders of the account, filtered by date range (yyyy-MM-dd, empty for none) and keyword.
 * A tapped row opens its details.
 */
public class MyOrderPresenter implements BasePresenter {
    private Activity activity;
    private MyOrderFragment navigator;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private BasePresenter listener;
    private SettledOrderAdapter adapter;

    public MyOrderPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MyOrderPresenter setNavigator(MyOrderFragment navigator) {
        this.navigator = navigator;
        return this;
    }

    public MyOrderPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public MyOrderPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public MyOrderPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void detach() {
        // Clears only the parent presenter reference; the activity, fragment and views are still
        // held after detach.
        listener = null;
    }

    public void initView() {
        adapter = new SettledOrderAdapter();
        adapter.setListener(new ValueListener() {
            @Override
            public void onValueChanged(Object value) {
                // The row value is cast to AccountOrderResult, so the adapter must report that
                // type or the cast throws.
                Intent intent = new Intent(activity, AccountOrderDetailsActivity.class);
                // The whole row object goes into the "order" extra, so the details screen receives
                // the row itself rather than just an id.
                intent.putExtra("order", (AccountOrderResult) value);
                activity.startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void queryOrders(String startDate, String endDate, String keyword) {
        // Flag 1 asks for settled orders; OrderListPresenter makes the same call with 0 for
        // unsettled ones.
        OrderListPresenter.requestOrders(activity, 1, startDate, endDate, keyword, new ValueListener() {
            @Override
            public void onValueChanged(Object orders) {
                List<AccountOrderResult> rows = (List<AccountOrderResult>) orders;
                adapter.setOrders(rows);
                // The empty hint tracks the row count: zero rows gives VISIBLE, one or more gives
                // GONE.
                navigator.setEmptyHintVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
