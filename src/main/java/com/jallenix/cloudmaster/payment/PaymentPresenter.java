/*
 * Starts a server-side payment order for a recommendation and passes the reply to the payment
 * screen. pay chooses a WeChat or AliPay request. Each request is packed by RequestPacker, shows a
 * loading dialog and is sent through the Checker singleton with a new PaymentCallback, which
 * routes the reply by action number. Both handlers cast the activity to MethodOfPaymentActivity,
 * so setActivity must receive one before pay is called. State 1 goes to the activity, state 2
 * sends the shared refresh broadcast, and other states show the server's error.
 */
package com.jallenix.cloudmaster.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.payment.MethodOfPaymentActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.pay.PayOfAliPayPrepayIDModel;
import com.jallenix.cloudmaster.model.pay.PayOfWeChatPrepayIDModel;
import com.jallenix.cloudmaster.model.pay.PayOfWeChatPrepayIDResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Checker;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.pay.JsonHelper;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import org.json.JSONObject;

public class PaymentPresenter implements BasePresenter {

    private Gson gson = new Gson();
    private Activity activity;
    /**
     * Replaced by each pay call; a handler dismisses whatever dialog this field holds when its
     * reply arrives.
     */
    private Dialog loadingDialog;

    private BasePresenter listener;

    public PaymentPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PaymentPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only drops the listener reference; activity and loadingDialog stay referenced.
     */
    @Override
    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    public void init() {

    }

    /**
     * payType must not be null, because equals is called on it. Only the exact string "wechat"
     * selects WeChat; any other value, such as "alipay" or "WeChat", takes the AliPay path.
     */
    public void pay(String recommendedId, String recommendedDays, String payType ) {
        if (payType.equals("wechat")) {
            payWeChat(recommendedId, recommendedDays);
        } else {
            payAliPay(recommendedId, recommendedDays);
        }
    }

    private class PaymentCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int action, int code, Object response) {
            // Replies are matched by the action number the sender passes. An action other than 225
            // or 215 is ignored, which leaves the loading dialog open.
            switch (action) {
                case 225:
                    handleAliPayResult(code, response);
                    break;
                case 215:
                    handleWeChatResult(code, response);
                    break;
            }
        }

        private void handleWeChatResult(int code, Object response) {
            DialogDismisser.dismissDelayed(loadingDialog);
            // -100 marks a failed request. A WeChat failure returns silently after the dismissal
            // above, while the AliPay handler also shows a network error.
            if (code == -100) {
                return;
            }
            // For any other code, the response is expected to be the reply body as a String.
            String json = (String) response;
            PayOfWeChatPrepayIDModel infoCommentModel = gson.fromJson(json, PayOfWeChatPrepayIDModel.class);
            int state = infoCommentModel.getState();
            if (state == 1) {
                // msg holds the prepay data. It is turned into a JSONObject and serialized again
                // so that Gson can map it onto PayOfWeChatPrepayIDResult.
                JSONObject resultObject = JsonHelper.toJsonObject(infoCommentModel.getMsg());
                PayOfWeChatPrepayIDResult result = gson.fromJson(resultObject.toString(), PayOfWeChatPrepayIDResult.class);
                ((MethodOfPaymentActivity) activity).onWeChatPrepayResult(result);
            } else if (state == 2) {
                // State 2 sends the app-wide refresh broadcast and shows nothing here.
                sendRefreshBroadcast();
            } else {
                LoadingDialogs.showMessage(infoCommentModel.getError());
            }
        }

        private void handleAliPayResult(int code, Object response) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String json = (String) response;
            PayOfAliPayPrepayIDModel infoCommentModel = gson.fromJson(json, PayOfAliPayPrepayIDModel.class);
            int state = infoCommentModel.getState();
            // For AliPay, the msg string is passed unchanged to the activity to start payment.
            if (state == 1) {
                ((MethodOfPaymentActivity) activity).startAlipayPay(infoCommentModel.getMsg());
            } else if (state == 2) {
                sendRefreshBroadcast();
            } else {
                LoadingDialogs.showMessage(infoCommentModel.getError());
            }
        }
    }


    private void payWeChat(String recommendedId, String recommendedDays) {
        FormDataHolder params = RequestBuilder.buildRequest(new RequestParams(),
                "https://app.backend.example:10092/v1/User/RecommendedDocuments",
                recommendedId, recommendedDays);
        FormDataHolder dataHolder = RequestPacker.pack(params);
        // Both pay methods build and pack the request, show the dialog and only then send, so the
        // dialog exists before any reply can dismiss it.
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
        Checker.getInstance().sendFirst(dataHolder, new PaymentCallback());
    }

    private void payAliPay(String recommendedId, String recommendedDays) {
        FormDataHolder params = RequestBuilder.buildRequest(new RequestParams(),
                "https://app.backend.example:10092/v1/User/RecommendedAli",
                recommendedId, recommendedDays);
        FormDataHolder dataHolder = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
        // AliPay uses sendSecond where WeChat uses sendFirst. The callback tells the replies apart
        // by action number, not by which call sent them.
        Checker.getInstance().sendSecond(dataHolder, new PaymentCallback());
    }

    /**
     * Sends an implicit broadcast with no extras; receivers registered for this action decide what
     * to refresh.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }
}
