package com.jallenix.cloudmaster.presenter.me.order;

import android.app.Activity;
import android.view.View;

import com.jallenix.cloudmaster.accountorder.PendingOrderAdapter;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.fragment.OrderListFragment;
import com.jallenix.cloudmaster.model.account.AccountOrderModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;

/**
 * Unsettled orders between two dates; a row opens the order's details.
 */
public class OrderListPresenter implements BasePresenter {

    private Activity activity;
    private OrderListFragment hostView;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private BasePresenter parentPresenter;
    private PendingOrderAdapter adapter;

    public OrderListPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public OrderListPresenter setHostView(OrderListFragment hostView) {
        this.hostView = hostView;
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

    public OrderListPresenter setParentPresenter(BasePresenter parentPresenter) {
        this.parentPresenter = parentPresenter;
        return this;
    }

    @Override
    public void detach() {
        parentPresenter = null;
    }

    public void initView() {
        adapter = new PendingOrderAdapter();
        adapter.setListener(new MyOrderPresenter.OrderClickListener(activity));
        recyclerView.setAdapter(adapter);
    }

    public void queryOrders(String start, String end, String keyword) {
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.service.example:10093/v1/User/GetUnsettledOrder", "start", start, "end", end, "keyword", keyword)),
                new IndexedEventListener() {
                    @Override
                    public void onItemEvent(int id, int code, Object data) {
                        AccountOrderModel model = MyOrderPresenter.parse(activity, code, data);
                        if (model != null) {
                            adapter.setOrders(model.getMsg());
                            hostView.setEmptyVisibility(model.getMsg().size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }
}
