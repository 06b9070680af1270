/*
 * Requests password-reset verification codes by email or by phone, and reports the outcome to
 * UpdatePasswordMethodActivity. Both paths pack one field through RequestBuilder and RequestPacker
 * and pass a new PasswordCallback to the Querier singleton. The email path uses sendSecond and
 * shows a loading dialog; the phone path uses sendFirst and shows none. The callback picks a
 * handler by method id, 221 for email and 220 for phone, and parses the reply as
 * GetPhoneVerificationModel. State 1 counts as success, state 2 fires the shared update broadcast,
 * and any other state shows the server's error. The activity must be set before either reply
 * arrives, and it must be an UpdatePasswordMethodActivity.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.UpdatePasswordMethodActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.login.GetPhoneVerificationModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Querier;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class PasswordResetPresenter implements BasePresenter {
    private Activity activity;
    private BasePresenter listener;
    private Gson gson = new Gson();
    private Dialog loadingDialog;

    public PasswordResetPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PasswordResetPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null)
            listener = null;
    }

    public void sendEmailPasswordCode(String email) {
        requestEmailCode(email);
    }

    public void sendPhonePasswordCode(String cellPhoneNumber) {
        requestPhoneCode(cellPhoneNumber);
    }

    /**
     * Sends an implicit broadcast with the app's shared action string; both handlers call it when
     * the server answers with state 2.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private void requestEmailCode(String email) {
        RequestParams params = new RequestParams();
        // The email path calls the v2 endpoint; the phone path in requestPhoneCode calls the
        // endpoint without the suffix.
        String url = "https://app.service.example:10086/api/v1/App/User/UpdatePasswordCode_v2";
        params = RequestBuilder.buildRequest(params, url, "email", email);
        FormDataHolder stringHttpParams = RequestPacker.pack(params);
        // The dialog is kept in loadingDialog so onEmailCodeResult can close it when the reply
        // arrives.
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
        Querier.getInstance().sendSecond(stringHttpParams, new PasswordCallback());
    }

    private void requestPhoneCode(String phone) {
        RequestParams params = new RequestParams();
        String url = "https://app.service.example:10086/api/v1/App/User/UpdatePasswordCode";
        params = RequestBuilder.buildRequest(params, url, "phone", phone);
        FormDataHolder stringHttpParams = RequestPacker.pack(params);
        // No loading dialog is created on this path, so onPhoneCodeResult has nothing to dismiss.
        Querier.getInstance().sendFirst(stringHttpParams, new PasswordCallback());
    }

    public void onDestroy() {
    }

    private class PasswordCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int method, int code, Object msg) {
            // Replies with any method id other than 221 or 220 are dropped without notice.
            switch (method) {
                case 221:
                    onEmailCodeResult(code, msg);
                    break;
                case 220:
                    onPhoneCodeResult(code, msg);
                    break;
                default:
                    break;
            }
        }

        private void onEmailCodeResult(int code, Object msg) {
            // The dialog is closed before the result is checked, so it also closes when the
            // request fails.
            DialogDismisser.dismissDelayed(loadingDialog);
            // -100 marks a failed request
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String result = (String)  msg;
            GetPhoneVerificationModel model = gson.fromJson(result, GetPhoneVerificationModel.class);
            // On success the activity's back button is reset; the cast throws ClassCastException
            // unless the activity is an UpdatePasswordMethodActivity.
            if (model.getState() == 1) {
                ((UpdatePasswordMethodActivity) activity).initBackButton();
                // A successful email send stores the current time in AppConstants.lastEmailCodeTime.
                AppConstants.lastEmailCodeTime = DateUtils.now();
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showMessage(model.getError());
            }
        }

        private void onPhoneCodeResult(int code, Object msg) {
          // -100 marks a failed request here as well; the early return means controlCountdown is
          // not called in that case.
          if(code == -100){
              LoadingDialogs.showMessage(R.string.network_request_error);
              return;
          }
            String result = (String) msg;
            // This handler parses with a new Gson instance; the email handler uses the shared gson
            // field.
            GetPhoneVerificationModel model = new Gson().fromJson(result,GetPhoneVerificationModel.class);
            // controlCountdown(1) runs on state 1, and controlCountdown(0) runs for any state
            // other than 1 or 2, before the error is shown; state 2 and a network failure leave
            // the countdown unchanged.
            if (model.getState() == 1){
                ((UpdatePasswordMethodActivity) activity).controlCountdown(1);
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                ((UpdatePasswordMethodActivity) activity).controlCountdown(0);
                LoadingDialogs.showMessage(model.getError());
            }
        }
    }
}
