/*
 * Validates login input for either a phone and password or a phone and code, sends the login or
 * verification-code request, and handles the responses. Each public method checks its input in a
 * fixed order and stops with a toast at the first failure. It then packs a request and passes it,
 * with a new LoginCallback, to a request manager. The callback routes by action id. A login result
 * stores the token and account data and opens MainActivity. A code result re-enables the code
 * button and reports the outcome to AppLoginActivity through dispatchLifecycle. setActivity must
 * be given an AppLoginActivity, since every handler casts it.
 */
package com.jallenix.cloudmaster.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.login.AppLoginActivity;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.login.GetPhoneVerificationModel;
import com.jallenix.cloudmaster.model.login.PasswordLoginModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.login.LoginRequestManager;
import com.jallenix.cloudmaster.tools.verification.VerificationRequestManager;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DeviceSerial;
import com.jallenix.cloudmaster.util.PasswordEncoder;
import com.jallenix.cloudmaster.util.PhoneUtils;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class LoginPresenter
        implements BasePresenter {
    private Activity activity;
    private BasePresenter listener;
    private Gson gson = new Gson();

    public LoginPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LoginPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void detach() {
        if(listener != null) {
            listener = null;
        }
    }

    public void onDestroy() {

    }

    /**
     * Checks run in order: empty phone, then invalid phone, then empty password. Each shows its
     * own toast and returns before any dialog or request. With phone "" the first toast appears
     * even if the password is also empty.
     */
    public void login(String phone, String passWord) {

        if(TextUtils.isEmpty(phone)) {
            LoadingDialogs.showToast(R.string.account_not_correct);
            return;
        }

        if(!PhoneUtils.isValid(phone)) {
            LoadingDialogs.showToast(R.string.phone_is_notRight);
            return;
        }

        if(TextUtils.isEmpty(passWord)) {
            LoadingDialogs.showToast(R.string.password_not_emty);
            return;
        }

        // The password is encoded with PasswordEncoder before it is added, and the device serial
        // goes in as device_code. The phone is sent under the key account here, but under phone in
        // loginByCode.
        FormDataHolder formDataHolder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), "https://app.example:10086/api/v1/App/User/LoginUser",
                        "account",
                        phone,
                        "password", PasswordEncoder.encode(passWord),
                        "device_code", DeviceSerial.getDeviceSerial()
                ));

        // The dialog is shown only after validation passes, so rejected input never leaves one
        // open. handlePasswordLogin dismisses it.
        loadingDialog = LoadingDialogs.create(activity, "正在登录...", false, false, true).show();
        LoginRequestManager.getInstance().submitProfile(formDataHolder, new LoginCallback());
    }

    private Dialog loadingDialog;

    /**
     * Uses the same checks as login, with the code check in place of the password check. Its
     * response reaches the same handler as a password login.
     */
    public void loginByCode(String phone, String code) {

        if(TextUtils.isEmpty(phone)) {
            LoadingDialogs.showToast(R.string.account_not_correct);
            return;
        }

        if(!PhoneUtils.isValid(phone)) {
            LoadingDialogs.showToast(R.string.phone_is_notRight);
            return;
        }

        if(TextUtils.isEmpty(code)) {
            LoadingDialogs.showToast(R.string.please_input_verification);
            return;
        }

        FormDataHolder formDataHolder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(),
                        "https://app.example:10086/api/v1/App/User/LoginVerification",
                        "phone",
                        phone,
                        "code", code,
                        "device_code", DeviceSerial.getDeviceSerial()
                ));

        loadingDialog = LoadingDialogs.create(activity, "正在登录...", false, false, true).show();
        LoginRequestManager.getInstance().submitDetail(formDataHolder,
                new LoginCallback());
    }

    class LoginCallback
            implements IndexedEventListener {

        @Override
        public void onItemEvent(int actionId, int resultCode, Object actionResultObject) {

            switch (actionId) {

                // Both ids lead to the same handler, so password and code logins are processed
                // identically once the server answers.
                case 1204:
                case 1205:
                    //登录请求回调
                {
                    handlePasswordLogin(resultCode, actionResultObject);
                }
                break;
                case 220:
                    //获取验证码回调；
                {
                    handleLoginCodeResponse(resultCode, actionResultObject);
                }
                break;

                default:
                    break;
            }
        }

        private void handlePasswordLogin(int whatValue, Object object) {

            ((AppLoginActivity) activity).dispatchLifecycle(2);
            // dispatchLifecycle(2) has already run, before the network check, so the activity is
            // notified on every login response, including failures.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (whatValue == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String json = (String) object;

            PasswordLoginModel loginResult = gson.fromJson(json, PasswordLoginModel.class);

            // On success the token goes to the in-memory AppContext.token, where later requests
            // can use it. It is also saved to preferences, together with id_v2 and phone, in file
            // ACCOUNTFILENAME under the keys TOKEN, UUID and PHONE.
            if (loginResult.getState() == 1) {
                AppContext.token = loginResult.getMsg().getToken();
                PreferenceHelper.saveString(activity, "ACCOUNTFILENAME", "TOKEN", loginResult.getMsg().getToken());
                PreferenceHelper.saveString(activity, "ACCOUNTFILENAME", "UUID", loginResult.getMsg().getId_v2());
                PreferenceHelper.saveString(activity, "ACCOUNTFILENAME", "PHONE", loginResult.getMsg().getPhone());
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                // Finishing after startActivity takes the login screen off the back stack.
                activity.finish();
            } else {
                LoadingDialogs.showToast(loginResult.getError());
            }
        }

        private void handleLoginCodeResponse(int whatValue, Object object) {

            ((AppLoginActivity) activity).setCodeButtonClickable(true);
            // The code button was re-enabled above, so it becomes clickable again even when the
            // request failed. On a network failure no lifecycle event is dispatched.
            if (whatValue == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String json = (String) object;

            GetPhoneVerificationModel getPhoneVerificationModel = gson.fromJson(json, GetPhoneVerificationModel.class);

            // Success dispatches 1. A server error shows its toast and then dispatches 0.
            if (getPhoneVerificationModel.getState() == 1) {
                ((AppLoginActivity) activity).dispatchLifecycle(1);
            } else {
                LoadingDialogs.showToast(getPhoneVerificationModel.getError());
                ((AppLoginActivity) activity).dispatchLifecycle(0);
            }
        }
    }

    /**
     * Only the phone is validated. Unlike the login methods, no loading dialog is shown, and
     * handleLoginCodeResponse dismisses none.
     */
    public void sendLoginCode(String phone) {
        if(TextUtils.isEmpty(phone)) {
            LoadingDialogs.showToast(R.string.account_not_correct);
            return;
        }

        if(!PhoneUtils.isValid(phone)) {
            LoadingDialogs.showToast(R.string.phone_is_notRight);
            return;
        }

        FormDataHolder formDataHolder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(),
                        "https://app.example:10086/api/v1/App/User/GetLoginVerification",
                        "phone", phone));

        VerificationRequestManager.getInstance().sendFirst(formDataHolder, new LoginCallback());
    }
}
