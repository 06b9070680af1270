/*
 * Sends the user's real name and payout account to the update-user endpoint and handles the reply
 * on the hosting activity. bindAlipay builds the request and shows a loading dialog kept in
 * loadingDialog. The inner callback then dismisses the dialog and parses the JSON reply. Depending
 * on the reply, it finishes the activity with a bind result, sends the app broadcast, or shows the
 * server's error. setActivity must be called before bindAlipay, because the dialog, the broadcast
 * and the result all use the activity.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.AccountInformationActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.request.DataRequest;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class AlipayBindPresenter implements BasePresenter {
    private Activity activity;
    /**
     * Replaced on each request and dismissed by the callback, so it holds only the latest dialog.
     */
    private Dialog loadingDialog;
    private BasePresenter listener;
    private Gson gson = new Gson();

    public AlipayBindPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AlipayBindPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    public void bindAlipay(String name, String account) {
        updateAccount(name, account);
    }

    private void sendBroadcastAction() {
        // 创建广播Intent对象
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        // The same fixed action is sent by every presenter here when a reply has state 2.
        activity.sendBroadcast(intent);
    }

    private void updateAccount(String name, String account) {
        RequestParams body = new RequestParams();
        // Builds {real_name=name, alipay=account, native=path} on the params, then passes the
        // holder through RequestPacker.pack before sending.
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(body,
                "https://app.service.example:10086/api/v1/Service/User/UpdateUser",
                "real_name", name, "alipay", account));
        this.loadingDialog = LoadingDialogs.create(this.activity, "正在绑定...", false, false, true).show();

        DataRequest.getInstance().loadOrders(data, new AlipayBindCallback());
    }

    public void onDetach() {

    }

    /**
     * 网络请求回调，按请求类型分发处理
     */
    private class AlipayBindCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int state, int msgOrCount, Object body) {
            // Only code 801 reaches handleResult, and the loading dialog is dismissed only there.
            if (state == 801) {
                handleResult(msgOrCount, body);
            }
        }

        private void handleResult(int msgOrCount, Object body) {
            // Dismissed before any branch, so the network-error return below also closes the
            // dialog.
            DialogDismisser.dismiss(loadingDialog);

            // A msgOrCount of -100 marks a failed request, and body is not parsed in that case.
            if (msgOrCount == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            // Otherwise body is treated as the JSON reply text; a non-String body would throw
            // ClassCastException.
            String jsonStr = (String) body;
            PublicServiceResult publicServiceResult2 = AlipayBindPresenter.this.gson.fromJson(jsonStr, PublicServiceResult.class);

            if (publicServiceResult2.getState() == 1) {
                LoadingDialogs.showMessage("绑定成功");

                Intent intent = new Intent();
                // Returns RESULT_BIND_ALIPAY with an empty intent to the starting activity, then
                // finishes this one.
                activity.setResult(AccountInformationActivity.RESULT_BIND_ALIPAY, intent);
                activity.finish();
            } else if (publicServiceResult2.getState() == 2) {
                // State 2 shows no message; it only sends the app broadcast.
                sendBroadcastAction();
            } else {
                LoadingDialogs.showMessage(publicServiceResult2.getError());
            }
        }
    }
}
