package com.jallenix.cloudmaster.presenter.me.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.accountorder.SettledOrderAdapter;
import com.jallenix.cloudmaster.activity.me.AccountOrderDetailsActivity;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ValueListener;
import com.jallenix.cloudmaster.fragment.MyOrderFragment;
import com.jallenix.cloudmaster.model.account.AccountOrderModel;
import com.jallenix.cloudmaster.model.account.AccountOrderResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Settled orders between two dates; a row opens the order's details.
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
        listener = null;
    }

    public void initView() {
        adapter = new SettledOrderAdapter();
        adapter.setListener(new OrderClickListener(activity));
        recyclerView.setAdapter(adapter);
    }

    public void queryOrders(String start, String end, String keyword) {
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.service.example:10093/v1/User/GetSettledOrder", "start", start, "end", end, "keyword", keyword)),
                new IndexedEventListener() {
                    @Override
                    public void onItemEvent(int id, int code, Object data) {
                        AccountOrderModel model = parse(activity, code, data);
                        if (model != null) {
                            adapter.setOrders(model.getMsg());
                            navigator.setEmptyHintVisibility(model.getMsg().size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    /**
     * The reply's orders, or null after telling of a failure.
     */
    static AccountOrderModel parse(Activity activity, int code, Object data) {
        if (code == -100) {
            LoadingDialogs.showMessage(R.string.network_request_error);
            return null;
        }
        AccountOrderModel model = new Gson().fromJson((String) data, AccountOrderModel.class);
        if (model.getState() == 1)
            return model;
        if (model.getState() == 2)
            activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
        else
            LoadingDialogs.showMessage(model.getError());
        return null;
    }

    static class OrderClickListener implements ValueListener {
        private Activity activity;

        OrderClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueChanged(Object value) {
            Intent intent = new Intent(activity, AccountOrderDetailsActivity.class);
            intent.putExtra("order", (AccountOrderResult) value);
            activity.startActivity(intent);
        }
    }
}
