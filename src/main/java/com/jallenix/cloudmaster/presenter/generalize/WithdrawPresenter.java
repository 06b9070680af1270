/*
 * Presenter that submits a withdrawal request with an amount, account name and receiving account,
 * then closes the hosting activity on success. withdraw forwards to requestWithdrawal, which
 * stores the amount, shows a loading dialog and sends the request. ResponseHandler dismisses the
 * dialog and acts on the parsed PublicServiceResult. The stored amount is needed because the reply
 * is only checked for its state and message, while the amount is what gets returned to the calling
 * screen.
 */
package com.jallenix.cloudmaster.presenter.generalize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.fetch2.ListFetcher;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class WithdrawPresenter implements BasePresenter {

    private Activity activity;
    private BasePresenter listener;
    private Gson gson = new Gson();

    private Dialog loadingDialog;
    /**
     * Amount of the pending request, kept so the success path can put it in the result Intent
     * under "money"; a second withdraw before the reply overwrites it.
     */
    private double amount;

    public WithdrawPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public WithdrawPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null) listener = null;
    }

    public void pause() {
    }

    /**
     * 提交提现申请
     *
     * @param amount      提现申请的金额
     * @param accountName 账户姓名
     * @param aliAccount  收款账号
     */
    public void withdraw(double amount, String accountName, String aliAccount) {
        requestWithdrawal(amount, accountName, aliAccount);
    }

    private void broadcastAction() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    /**
     * 申请提现
     *
     * @param amount      提现申请的金额
     * @param accountName 账户姓名
     * @param aliAccount  收款账号
     */
    private void requestWithdrawal(double amount, String accountName, String aliAccount) {
        // Saved before sending so it is in place when the reply arrives.
        this.amount = amount;

        RequestParams params = new RequestParams();
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.cloudservice.example:10092/v1/User/CashWithdrawal",
                "cash_balance_f", amount,
                "name", accountName,
                "account", aliAccount));

        // Shown before sending so the handler can dismiss it for every reply.
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true)
                .show();

        ListFetcher.getInstance().fetchTotal(holder, new ResponseHandler());
    }

    private class ResponseHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int type, int code, Object result) {
            switch (type) {
                // Only type 1104 is handled; other types are ignored.
                case 1104:
                    handleWithdrawal(code, result);
                    break;
            }
        }

        private void handleWithdrawal(int code, Object result) {
            DialogDismisser.dismissDelayed(loadingDialog);
            // A failed request leaves the screen open with a toast, so the user can submit again.
            if (code == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String data = (String) result;
            PublicServiceResult model = gson.fromJson(data, PublicServiceResult.class);
            // Success shows the server's message, returns result code 1023 with the amount and
            // finishes the activity; state 2 broadcasts, and any other state shows the error
            // through showMessage.
            if (model.getState() == 1) {
                LoadingDialogs.showToast(model.getMsg());
                Intent intent = new Intent();
                intent.putExtra("money", amount);
                activity.setResult(1023, intent);
                activity.finish();
            } else if (model.getState() == 2) {
                broadcastAction();
            } else {
                LoadingDialogs.showMessage(model.getError());
            }
        }
    }
}
