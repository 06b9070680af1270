/*
 * Signs the user in through QQ or WeChat. loginByQq opens the QQ SDK login, and its listener posts
 * the returned openid. requestWeChatAuth asks the WeChat app for an auth code, which the screen
 * later passes to loginByWeChatCode. Both routes reach login(), which sends the value with the
 * device serial while a loading dialog shows. The callback then stores the returned token and
 * opens the main screen, or shows the server's error. setActivity must be called first, with an
 * AppLoginActivity.
 */
package com.jallenix.cloudmaster.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.login.AppLoginActivity;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.login.PasswordLoginModel;
import com.jallenix.cloudmaster.model.login.QQThirdLoginBindingResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.login.LoginRequestManager;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DeviceSerial;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.util.SdkManager;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ and WeChat sign-in of the login screen: the QQ openid or the WeChat code is exchanged for the
 * account's token. The activity must be an AppLoginActivity.
 */
public class ThirdPartyLoginPresenter implements BasePresenter {
    private Activity activity;
    private BasePresenter listener;
    private Gson gson = new Gson();
    private Dialog loadingDialog;
    /**
     * The same listener instance is passed to the QQ SDK and returned by getUiListener.
     */
    private IUiListener uiListener = new QqListener();

    public ThirdPartyLoginPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ThirdPartyLoginPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void detach() {
        listener = null;
    }

    public void onDestroy() {
    }

    public IUiListener getUiListener() {
        return uiListener;
    }

    public void loginByQq() {
        if (!SdkManager.checkQqInstalled()) {
            return;
        }
        SdkManager.getQqApi().login(activity, "all", uiListener);
    }

    /**
     * The code comes back through WXEntryActivity, which the login screen reads in onResume.
     */
    public void requestWeChatAuth() {
        if (!SdkManager.checkWxInstalled()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks WeChat for a code with user-info scope; the state string comes back with the
        // result.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state";
        SdkManager.getWxApi().sendReq(req);
    }

    public void loginByWeChatCode(String code) {
        login("https://app.example:10086/api/v1/App/User/WeiLogin", code);
    }

    private void login(String url, String code) {
        // The QQ openid and the WeChat code both go out under the same key, code, together with
        // this device's serial.
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), url,
                "code", code, "device_code", DeviceSerial.getDeviceSerial()));
        // Kept in a field so that the callback can dismiss it when the answer arrives.
        loadingDialog = LoadingDialogs.create(activity, "正在登录...", false, false, true).show();
        LoginRequestManager.getInstance().submitProfile(formDataHolder, new ThirdPartyCallback());
    }

    private class QqListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // Parses the QQ response's text as JSON and uses only its openid; errors and cancels
            // do nothing.
            QQThirdLoginBindingResult result = gson.fromJson(response.toString(), QQThirdLoginBindingResult.class);
            login("https://app.example:10086/api/v1/App/User/QqLogin", result.getOpenid());
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }

    private class ThirdPartyCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int actionId, int resultCode, Object actionResultObject) {
            // Dismissed first, so the dialog goes away on every outcome.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (resultCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            PasswordLoginModel loginResult = gson.fromJson((String) actionResultObject, PasswordLoginModel.class);
            // State 1 is success. An authorization-failed error means the third-party identity is
            // bound to no account, which the AppLoginActivity dialog explains. Any other error
            // becomes a toast.
            if (loginResult.getState() == 1) {
                // The token is kept both in AppContext and in the ACCOUNTFILENAME preferences,
                // with id_v2 saved beside it as UUID.
                AppContext.token = loginResult.getMsg().getToken();
                PreferenceHelper.saveString(activity, "ACCOUNTFILENAME", "TOKEN", loginResult.getMsg().getToken());
                PreferenceHelper.saveString(activity, "ACCOUNTFILENAME", "UUID", loginResult.getMsg().getId_v2());
                activity.startActivity(new Intent(activity, MainActivity.class));
                // Finishing the login screen keeps Back from returning to it.
                activity.finish();
            } else if (loginResult.getError().equals("授权失败")) {
                ((AppLoginActivity) activity).showMessageDialog("当前账号未绑定,登录后请去设置中绑定");
            } else {
                LoadingDialogs.showToast(loginResult.getError());
            }
        }
    }
}
