/*
 * Fetches the numbers of settled and unsettled orders for the order screen. setActivity must be
 * given an AccountOrderActivity before requestOrderQty is called, because a successful reply is
 * passed to its onQtyLoaded. The request carries nothing beyond the URL. The reply follows the
 * same state rule as the other order presenters: 1 delivers the counts, 2 sends an app broadcast,
 * and anything else toasts the error.
 */
package com.jallenix.cloudmaster.presenter.me.order;

import android.app.Activity;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.AccountOrderActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.account.AccountOrderQtyModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Starter;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Loads the settled and unsettled order counts for AccountOrderActivity's tab titles.
 */
public class OrderPresenter implements BasePresenter {
    private Activity activity;
    private BasePresenter parentPresenter;
    private Gson gson = new Gson();

    public OrderPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public OrderPresenter setParentPresenter(BasePresenter parentPresenter) {
        this.parentPresenter = parentPresenter;
        return this;
    }

    @Override
    public void release() {
        // Dropping the parent reference is all release does; the activity field is kept.
        parentPresenter = null;
    }

    public void onResume() {
    }

    public void requestOrderQty() {
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.cloudservice.example:10092/v1/User/GetOrderQuantity"));
        // The Starter singleton sends the form, and its reply is handled in onItemEvent.
        Starter.getInstance().send(data, new IndexedEventListener() {
            @Override
            public void onItemEvent(int method, int code, Object body) {
                // Code -100 counts as a network failure: a toast is shown and the counts are left
                // as they were.
                if (code == -100) {
                    LoadingDialogs.showToast(R.string.network_request_error);
                    return;
                }
                // The shared Gson parses the text body into the quantity model.
                AccountOrderQtyModel model = gson.fromJson((String) body, AccountOrderQtyModel.class);
                if (model.getState() == 1) {
                    ((AccountOrderActivity) activity).onQtyLoaded(model.getMsg());
                } else if (model.getState() == 2) {
                    // State 2 sends the app broadcast instead of updating the tab titles.
                    activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
                } else {
                    LoadingDialogs.showToast(model.getError());
                }
            }
        });
    }
}
