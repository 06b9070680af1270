/*
 * Changes the account's phone number in two calls. submitPhone checks the number and asks the
 * server for a code, then submitPhoneWithCode sends the new number together with that code. The
 * input checks run before any request, so an empty or invalid value only shows a message and sends
 * nothing. Both requests share PhoneCallback. It picks a handler by method id, 220 for the code
 * and 801 for the update, and tells AccountUnBindingPhoneActivity which countdown state to show.
 * After a successful update it saves the phone number returned by the server to preferences and
 * finishes the activity with that number. A reply with state 2 fires the shared update broadcast.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.AccountInformationActivity;
import com.jallenix.cloudmaster.activity.me.AccountUnBindingPhoneActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.account.UpdateAccountPhoneModel;
import com.jallenix.cloudmaster.model.login.GetPhoneVerificationModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.request.DataRequest;
import com.jallenix.cloudmaster.tools.network2.Querier;
import com.jallenix.cloudmaster.util.PhoneUtils;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class PhoneUpdatePresenter implements BasePresenter{
    private Activity activity;
    private BasePresenter listener;
    private Gson gson = new Gson();
    /**
     * Set only by updatePhone; the code request shows no dialog, so only onUpdateResult dismisses
     * it.
     */
    private Dialog loadingDialog;

    public PhoneUpdatePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PhoneUpdatePresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null)
            listener = null;
    }

    public void submitPhone(String phone) {
        requestPhoneCode(phone);
    }

    public void submitPhoneWithCode(String newPhone, String code) {
        updatePhone(newPhone, code);
    }

    /**
     * Sends an implicit broadcast with the app's shared action string whenever a reply has state
     * 2.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private void requestPhoneCode(String phoneNumber) {
        // An empty number is rejected before the format check, and each check shows its own
        // message resource.
        if (TextUtils.isEmpty(phoneNumber)) {
            LoadingDialogs.showMessage(R.string.account_not_correct);
            return;
        }
        if (!PhoneUtils.isValidPhone(phoneNumber)) {
            LoadingDialogs.showMessage(R.string.phone_is_notRight);
            return;
        }
        RequestParams params = new RequestParams();
        String url = "https://app.service.example:10086/api/v1/App/User/UpdateCode";
        params = RequestBuilder.buildRequest(params, url, "phone", phoneNumber);
        FormDataHolder stringHttpParams = RequestPacker.pack(params);
        // Sent through Querier.sendFirst; the reply is expected under method id 220, and no
        // loading dialog is shown for this request.
        Querier.getInstance().sendFirst(stringHttpParams, new PhoneCallback());
    }

    private void updatePhone(String newPhone, String code) {
        // Only emptiness is checked for the new number and the code; the new number is not passed
        // through PhoneUtils.isValidPhone here.
        if (TextUtils.isEmpty(newPhone)) {
            LoadingDialogs.showMessage("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            LoadingDialogs.showMessage("请输入验证码");
            return;
        }
        RequestParams params = new RequestParams();
        String url = "https://app.service.example:10086/api/v1/App/User/UpdatePhone";
        params = RequestBuilder.buildRequest(params, url, "phone", newPhone, "code", code);
        FormDataHolder stringHttpParams = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "正在修改...", false, false, true).show();
        // Sent through DataRequest's loadOrders method; PhoneCallback handles the reply under
        // method id 801.
        DataRequest.getInstance().loadOrders(stringHttpParams, new PhoneCallback());
    }

    public void onDestroy() {
    }

    private class PhoneCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int method, int code, Object msg) {
            // Any method id other than 220 or 801 is ignored.
            switch (method) {
                case 220:
                    onCodeResult(code, msg);
                    break;
                case 801:
                    onUpdateResult(code, msg);
                    break;
                default:
                    break;
            }
        }

        private void onCodeResult(int code, Object msg) {
            // -100 marks a failed request
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String result = (String) msg;
            GetPhoneVerificationModel model = gson.fromJson(result, GetPhoneVerificationModel.class);
            // onCountdownState(1) runs on success and onCountdownState(0) runs on an error state;
            // state 2 and a network failure (-100) leave the countdown unchanged. The cast throws
            // unless the activity is an AccountUnBindingPhoneActivity.
            if (model.getState() == 1) {
                ((AccountUnBindingPhoneActivity)activity).onCountdownState(1);
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                ((AccountUnBindingPhoneActivity)activity).onCountdownState(0);
                LoadingDialogs.showMessage(model.getError());
            }
        }

        private void onUpdateResult(int code, Object msg) {
            // The dialog is dismissed and onCountdownState(2) is called before the failure check,
            // so both happen on every update reply, including a network failure.
            DialogDismisser.dismissDelayed(loadingDialog);
            ((AccountUnBindingPhoneActivity)activity).onCountdownState(2);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String result = (String) msg;
            // Parsed as UpdateAccountPhoneModel, whose msg holds an object with the phone number
            // rather than plain text.
            UpdateAccountPhoneModel model = gson.fromJson(result, UpdateAccountPhoneModel.class);
            if (model.getState() == 1) {
                LoadingDialogs.showMessage("修改成功");
                // The phone number stored under "PHONE" in the "ACCOUNTFILENAME" preferences comes
                // from the server's reply, not from what the user typed, and the same value is
                // returned as the "phone" extra.
                PreferenceHelper.saveString(activity, "ACCOUNTFILENAME",
                        "PHONE", model.getMsg().getPhone());
                Intent intent = new Intent();
                intent.putExtra("phone", model.getMsg().getPhone());
                // RESULT_EDIT_PHONE tells AccountInformationActivity that the phone changed;
                // finish() then closes this screen.
                activity.setResult(AccountInformationActivity.RESULT_EDIT_PHONE, intent);
                activity.finish();
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showMessage(model.getError());
            }
        }
    }
}
