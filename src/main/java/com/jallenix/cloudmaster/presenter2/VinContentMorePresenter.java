/*
 * Loads the configuration details of one car model and hands them to the hosting
 * ConfigurationDetailsActivity. setModelId stores the id, and load sends it as the "model_id" form
 * field through AdminRequester.saveAdmin while a loading dialog is shown. ConfigDetailCallback
 * handles only event 703: it dismisses the dialog, parses the JSON string with Gson and passes the
 * message to fillDetails when state is 1. State 2 sends the app broadcast and any other state
 * shows the server's error text.
 */
package com.jallenix.cloudmaster.presenter2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.vin.ConfigurationDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.vin.VinContentMoreModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.admin.AdminRequester;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class VinContentMorePresenter implements BasePresenter {

    private Gson gson = new Gson();
    private Activity activity;
    private BasePresenter listener;
    private Dialog loadingDialog;
    /**
     * Read only when load runs, so setModelId must come first, and if it never ran the request
     * carries null for model_id.
     */
    private String modelId;

    public VinContentMorePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public VinContentMorePresenter setModelId(String id) {
        this.modelId = id;
        return this;
    }

    public VinContentMorePresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This method has no body, so init, which only calls clear, currently has no effect.
     */
    public void clear() {

    }

    public void init() {
        clear();
    }

    @Override
    public void release() {
        // Only the listener reference is released, while the activity is still held for any
        // pending reply.
        if (null != listener)
            listener = null;
    }

    public void load() {
        requestCarDetail();
    }

    /**
     * The dialog is shown before sending so it covers the request, and handleDetail dismisses it
     * on every path.
     */
    private void requestCarDetail() {
        RequestParams params = new RequestParams();
        String requestGetCarDetail = "https://app.repair-service.example:10089/v1/User/GetCarDetailed";
        RequestParams carDetailRequest = (RequestParams) RequestBuilder.buildRequest(params, requestGetCarDetail, "model_id", modelId);
        FormDataHolder holder = RequestPacker.pack(carDetailRequest);

        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        // The reply arrives through ConfigDetailCallback, which is created fresh for each request.
        AdminRequester.getInstance().saveAdmin(holder, new ConfigDetailCallback());
    }

    private void sendAction() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    // handle request response
    private class ConfigDetailCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int id, int code, Object data) {
            // Any event id other than 703 is ignored, which also leaves the loading dialog open.
            switch (id) {
                case 703:
                    handleDetail(code, data);
                    break;
            }
        }

        private void handleDetail(int code, Object data) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            String content = (String) data;
            // The payload is assumed to be a JSON string whenever code is not -100.
            VinContentMoreModel model = gson.fromJson(content, VinContentMoreModel.class);
            boolean success = (model.getState() == 1);
            if (success) {
                ((ConfigurationDetailsActivity) activity).fillDetails(model.getMsg());
            } else {
                // State 2 triggers the app-wide broadcast, and every other non-1 state falls
                // through to showing the server's error string.
                boolean needSigninAction = (model.getState() == 2);
                if (needSigninAction) {
                    sendAction();
                } else {
                    String msg = model.getError();
                    LoadingDialogs.showMessage(msg);
                }
            }
        }
    }
}
