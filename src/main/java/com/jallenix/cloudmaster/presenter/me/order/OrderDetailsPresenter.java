/*
 * Fetches one order's details and hands them to the details activity. setActivity and setOrderId
 * must both be called before loadOrderDetails: the request sends orderId as "order_id", and the
 * callback casts the activity to AccountOrderDetailsActivity. The reply is parsed with the shared
 * Gson instance and branched on its state. State 1 shows the details, state 2 sends an app
 * broadcast, and any other state shows the server's error text.
 */
package com.jallenix.cloudmaster.presenter.me.order;

import android.app.Activity;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.AccountOrderDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.account.AccountOrderDetailsModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Fetcher;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Loads one order's details for AccountOrderDetailsActivity.
 */
public class OrderDetailsPresenter implements BasePresenter {
    private Activity activity;
    private String orderId;
    /**
     * A single Gson instance is reused for every reply this presenter parses.
     */
    private Gson gson = new Gson();

    public OrderDetailsPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public OrderDetailsPresenter setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public void onDestroy() {
    }

    @Override
    public void release() {
    }

    public void loadOrderDetails() {
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.cloudservice.example:10092/v1/User/GetOrderDetails", "order_id", orderId));
        // The Fetcher singleton sends the packed form, and the reply arrives in onItemEvent.
        Fetcher.getInstance().send(data, new IndexedEventListener() {
            @Override
            public void onItemEvent(int method, int code, Object body) {
                // Code -100 is handled as a network failure: a toast is shown and the body is
                // never parsed.
                if (code == -100) {
                    LoadingDialogs.showToast(R.string.network_request_error);
                    return;
                }
                AccountOrderDetailsModel model = gson.fromJson((String) body, AccountOrderDetailsModel.class);
                // On state 1 the activity is cast to AccountOrderDetailsActivity, so this
                // presenter must be attached to that screen.
                if (model.getState() == 1) {
                    ((AccountOrderDetailsActivity) activity).showOrderDetails(model.getMsg());
                } else if (model.getState() == 2) {
                    // State 2 shows nothing here and only sends the app-wide broadcast; any
                    // reaction to it lives in its receiver.
                    activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
                } else {
                    LoadingDialogs.showToast(model.getError());
                }
            }
        });
    }
}
