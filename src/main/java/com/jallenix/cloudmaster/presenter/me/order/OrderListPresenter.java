/*
 * Shows the account's unsettled orders and owns the request that both order lists use. The chained
 * setters supply the activity, host fragment, list view and parent presenter. initView builds the
 * adapter and wires row taps to the details screen; it must run before queryOrders, whose callback
 * fills that adapter. requestOrders is static and package-visible, so MyOrderPresenter reaches the
 * same endpoint and differs only in the settlement flag. Every reply goes through one state check:
 * 1 passes the rows on, 2 sends an app broadcast, and anything else shows the server's error.
 */
package com.jallenix.cloudmaster.presenter.me.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.accountorder.PendingOrderAdapter;
import com.jallenix.cloudmaster.activity.me.AccountOrderDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ValueListener;
import com.jallenix.cloudmaster.fragment.OrderListFragment;
import com.jallenix.cloudmaster.model.account.AccountOrderListModel;
import com.jallenix.cloudmaster.model.account.AccountOrderResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Loader;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.List;

/**
 * Unsettled orders of the account (waiting, failed or refunding), filtered by date range (yyyy-MM-dd, empty for none) and keyword.
 * A tapped row opens its details.
 */
public class OrderListPresenter implements BasePresenter {
    private Activity activity;
    private OrderListFragment navigator;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private BasePresenter listener;
    private PendingOrderAdapter adapter;

    public OrderListPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public OrderListPresenter setHostView(OrderListFragment navigator) {
        this.navigator = navigator;
        return this;
    }

    public OrderListPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public OrderListPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public OrderListPresenter setParentPresenter(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void detach() {
        // Only the parent presenter reference is dropped; the activity and views stay referenced.
        listener = null;
    }

    public void initView() {
        adapter = new PendingOrderAdapter();
        adapter.setListener(new ValueListener() {
            @Override
            public void onValueChanged(Object value) {
                // Tapped rows are cast to AccountOrderResult; a different value type from the
                // adapter would throw here.
                Intent intent = new Intent(activity, AccountOrderDetailsActivity.class);
                intent.putExtra("order", (AccountOrderResult) value);
                activity.startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void queryOrders(String startDate, String endDate, String keyword) {
        // Flag 0 selects unsettled orders; the callback receives the parsed list on success only.
        requestOrders(activity, 0, startDate, endDate, keyword, new ValueListener() {
            @Override
            public void onValueChanged(Object orders) {
                List<AccountOrderResult> rows = (List<AccountOrderResult>) orders;
                adapter.setOrders(rows);
                // No rows shows the fragment's empty view, and any rows hide it.
                navigator.setEmptyVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Asks for the account's settled (1) or unsettled (0) orders in the date range with the keyword;
     * the rows go to onOrders.
     */
    static void requestOrders(final Activity activity, int settlement, String startDate, String endDate,
                              String keyword, final ValueListener onOrders) {
        // Parameters follow the URL as alternating name/value pairs. settlement goes as an int,
        // while the dates and keyword are sent exactly as given, so an empty date string is passed
        // through unchanged.
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.cloudservice.example:10092/v1/User/GetOrderList",
                "settlement", settlement, "start_date", startDate, "end_date", endDate, "keyword", keyword));
        // The Loader singleton sends the form, and the reply comes back through onItemEvent.
        Loader.getInstance().send(data, new IndexedEventListener() {
            @Override
            public void onItemEvent(int method, int code, Object body) {
                // Code -100 is treated as a network failure: a toast is shown and nothing is
                // parsed or delivered to onOrders.
                if (code == -100) {
                    LoadingDialogs.showToast(R.string.network_request_error);
                    return;
                }
                // A fresh Gson parses each reply; body is cast to String, so the loader must
                // deliver text.
                AccountOrderListModel model = new Gson().fromJson((String) body, AccountOrderListModel.class);
                if (model.getState() == 1) {
                    // getMsg carries the rows, and the caller's listener casts them to
                    // List<AccountOrderResult>.
                    onOrders.onValueChanged(model.getMsg());
                } else if (model.getState() == 2) {
                    // State 2 does not reach onOrders, so the list keeps whatever rows it already
                    // had.
                    activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
                } else {
                    LoadingDialogs.showToast(model.getError());
                }
            }
        });
    }
}
