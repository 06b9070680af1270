/*
 * Validates registration input, requests a registration verification code, submits the
 * registration and handles both responses. sendRegisterCode and register each validate in order
 * and return with a toast on the first failure. Otherwise they show a loading dialog and pass a
 * packed request, with a new RegisterCallback, to a request manager. The callback dispatches by
 * action id. A successful registration is treated like a login: the returned token is stored in
 * AppContext and preferences, and MainActivity replaces this screen. The activity must be a
 * RegisterActivity because the handlers cast it.
 */
package com.jallenix.cloudmaster.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.login.RegisterActivity;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.login.GetPhoneVerificationModel;
import com.jallenix.cloudmaster.model.login.PasswordLoginModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.login.RegisterRequestManager;
import com.jallenix.cloudmaster.tools.verification.VerificationRequestManager;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DeviceSerial;
import com.jallenix.cloudmaster.util.PasswordEncoder;
import com.jallenix.cloudmaster.util.PhoneUtils;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class RegisterPresenter
        implements BasePresenter {
    private Activity activity;
    private BasePresenter listener;

    public RegisterPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RegisterPresenter setListener(BasePresenter listener) {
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
     * Only the phone is validated. The dialog shown afterwards is dismissed in handleCodeResponse.
     */
    public void sendRegisterCode(String phone) {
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
                        "https://app.example:10086/api/v1/App/User/GetVerification",
                        "phone",
                        phone));

        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        VerificationRequestManager.getInstance().sendFirst(formDataHolder,
                new RegisterCallback());
    }

    public void register(String phone, String code, String passWord, String passWord1) {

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

        // An empty value in either password field fails here, before the equality check, so the
        // mismatch toast appears only when both fields are filled.
        if(TextUtils.isEmpty(passWord) || TextUtils.isEmpty(passWord1)) {
            LoadingDialogs.showToast(R.string.password_not_emty);
            return;
        }

        // The comparison is exact and case-sensitive: "Secret1" and "secret1" stop here with the
        // mismatch toast.
        if(!passWord.equals(passWord1)) {
            LoadingDialogs.showToast(R.string.password_donot_match);
            return;
        }

        // The dialog is shown before the request is packed, but still only after every check has
        // passed.
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();

        // Only the first password is sent, in encoded form; passWord1 is used only for the match
        // check.
        FormDataHolder formDataHolder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(),
                        "https://app.example:10086/api/v1/App/User/UserEnroll",
                        "phone",
                        phone,
                        "code", code,
                        "password", PasswordEncoder.encode(passWord),
                        "device_code", DeviceSerial.getDeviceSerial()
                ));

        RegisterRequestManager.getInstance().loadReport(formDataHolder,
                new RegisterCallback());
    }

    private Gson gson = new Gson();
    /**
     * Shared by both request methods; the handlers dismiss whichever dialog was shown last.
     */
    private Dialog loadingDialog;

    private class RegisterCallback
            implements IndexedEventListener {
        @Override
        public void onItemEvent(int actionId, int resultCode, Object actionResultObject) {

            // Ids matching neither case are dropped without any feedback.
            switch (actionId) {

                case 1200:
                    //注册回调
                {
                    handleRegisterResponse(resultCode, actionResultObject);
                }
                break;

                case 220:
                    //获取验证码回调；
                {
                    handleCodeResponse(resultCode, actionResultObject);
                }
                break;

                default:
                    break;
            }
        }

        private void handleCodeResponse(int whatValue, Object object) {

            // The dialog is dismissed and the code button re-enabled before the network check, so
            // both happen even when the request failed.
            DialogDismisser.dismissDelayed(loadingDialog);
            ((RegisterActivity) activity).setCodeButtonClickable(true);
            if (whatValue == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String json = (String) object;

            GetPhoneVerificationModel getPhoneVerificationModel = gson.fromJson(json, GetPhoneVerificationModel.class);

            // A server error shows no toast here; the activity receives only 0, while success
            // dispatches 1.
            if (getPhoneVerificationModel.getState() == 1) {
                ((RegisterActivity) activity).dispatchLifecycle(1);
            } else {
                ((RegisterActivity) activity).dispatchLifecycle(0);
            }
        }

        private void handleRegisterResponse(int whatValue, Object object) {

            // dispatchLifecycle(2) follows the dismissal and comes before the result check, so it
            // also fires on network failures.
            DialogDismisser.dismissDelayed(loadingDialog);
            ((RegisterActivity)activity).dispatchLifecycle(2);
            if (whatValue == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String json = (String) object;
            // The registration response is parsed with the login model, and token, id_v2 and phone
            // are read through getMsg.
            PasswordLoginModel loginResult = gson.fromJson(json, PasswordLoginModel.class);

            // On success this persists the same data as a login: the token in AppContext.token and
            // in ACCOUNTFILENAME under TOKEN, plus UUID and PHONE. Then MainActivity replaces this
            // screen.
            if (loginResult.getState() == 1) {
                AppContext.token = loginResult.getMsg().getToken();
                PreferenceHelper.saveString(activity, "ACCOUNTFILENAME", "TOKEN", loginResult.getMsg().getToken());
                PreferenceHelper.saveString(activity, "ACCOUNTFILENAME", "UUID", loginResult.getMsg().getId_v2());
                PreferenceHelper.saveString(activity, "ACCOUNTFILENAME", "PHONE", loginResult.getMsg().getPhone());
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                LoadingDialogs.showToast(loginResult.getError());
            }
        }
    }
}
