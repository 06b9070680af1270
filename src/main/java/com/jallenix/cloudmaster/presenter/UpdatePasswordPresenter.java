/*
 * Both updatePassword overloads build a request and pass it to send. Send packs it, opens a
 * loading dialog kept in a field and hands it to Prober with a PasswordCallback. The callback
 * handles only events numbered 219. State 1 calls showSuccessDialog on the hosting screen, state 2
 * sends the app action broadcast, and other states show the server's error.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.ForgetPasswordActivity;
import com.jallenix.cloudmaster.activity.me.UpdatePasswordInputActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Prober;
import com.jallenix.cloudmaster.util.PasswordEncoder;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Changes the password, either with the old password or with a code sent to the phone or e-mail.
 * Passwords go out in PasswordEncoder form, as at login. On success the screen shows its success
 * dialog.
 */
public class UpdatePasswordPresenter implements BasePresenter {
    private Activity activity;
    private Dialog loadingDialog;
    private BasePresenter listener;
    private Gson gson = new Gson();

    public UpdatePasswordPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UpdatePasswordPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        listener = null;
    }

    public void init() {
    }

    public void onDestroy() {
    }

    /**
     * Sends old_password and password to UpdatePassword with no local check, so empty strings go
     * out encoded as given.
     */
    public void updatePassword(String oldPassword, String newPassword) {
        send(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.service.example:10086/api/v1/App/User/UpdatePassword",
                "old_password", PasswordEncoder.encode(oldPassword),
                "password", PasswordEncoder.encode(newPassword)));
    }

    /**
     * Resets with a code: the phone's when phone is given (the method screen sends "" for the other one), else
     * the e-mail's.
     */
    public void updatePassword(String email, String phone, String code, String password) {
        send(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.service.example:10086/api/v1/App/User/ResetPassword",
                !TextUtils.isEmpty(phone) ? "phone" : "email", !TextUtils.isEmpty(phone) ? phone : email,
                "code", code, "password", PasswordEncoder.encode(password)));
    }

    /**
     * Both overloads end here, so one dialog field and one callback type serve both requests.
     */
    private void send(RequestParams params) {
        FormDataHolder data = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "正在修改...", false, false, true).show();
        Prober.getInstance().send(data, new PasswordCallback());
    }

    private class PasswordCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int method, int code, Object body) {
            // Events with another number return before the dialog is dismissed.
            if (method != 219) return;
            DialogDismisser.dismissDelayed(loadingDialog);
            // -100 is handled as a network failure and only shows the shared error text.
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            PublicServiceResult result = gson.fromJson((String) body, PublicServiceResult.class);
            if (result.getState() == 1) {
                // Any activity that is not a ForgetPasswordActivity is cast to
                // UpdatePasswordInputActivity, so setActivity must be given one of these two.
                if (activity instanceof ForgetPasswordActivity) {
                    ((ForgetPasswordActivity) activity).showSuccessDialog();
                } else {
                    ((UpdatePasswordInputActivity) activity).showSuccessDialog();
                }
            } else if (result.getState() == 2) {
                // State 2 broadcasts the app action and shows no message.
                activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
            } else {
                LoadingDialogs.showMessage(result.getError());
            }
        }
    }
}
