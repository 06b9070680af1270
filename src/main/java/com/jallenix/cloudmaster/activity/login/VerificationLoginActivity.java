/*
 * Runs the login screen where a user signs in with a phone number and an SMS code, and also offers
 * QQ and WeChat sign-in plus links to registration and password login. Click, text and SDK
 * callbacks build JSON bodies and pass them to HttpRequester with a new ResponseHandler.
 * ResponseHandler routes each reply by its result code to a handler that parses it with the shared
 * Gson. On a successful login the handlers store the token, open MainActivity and finish this
 * screen. A single loadingDialog field holds whichever dialog was shown last, and a single Timer
 * field drives the resend countdown on the code button.
 */
package com.jallenix.cloudmaster.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.immersionbar.StatusBarHelper;
import com.jallenix.cloudmaster.model.login.GetPhoneVerificationModel;
import com.jallenix.cloudmaster.model.login.PasswordLoginModel;
import com.jallenix.cloudmaster.model.login.QQThirdLoginBindingResult;
import com.jallenix.cloudmaster.tools.HttpRequester;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.util.EmailChecker;
import com.jallenix.cloudmaster.util.PreferenceStore;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.jallenix.cloudmaster.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证码登录界面
 */
public class VerificationLoginActivity extends AppCompatActivity {

    /**
     * Changed only on the UI thread inside runOnUiThread, so the timer thread and the click
     * handlers never write it at the same time.
     */
    private int secondsLeft = 60;//验证码倒计时

    //初始化当前界面控件
    private ImageView closeIcon, qqIcon, weChatIcon;
    private TextView registerText;
    private EditText phoneEdit, verificationEdit;
    private Button loginButton, passwordLoginButton, getCodeButton;
    private Gson gson = new Gson();
    /**
     * Shared by the loading, exit and single-button dialogs; every show overwrites it, and every
     * dismiss call acts on whichever dialog was stored last.
     */
    private Dialog loadingDialog;
    /**
     * Null until the first successful code request; onDestroy cancels it so that no tick posts
     * work to a destroyed activity.
     */
    private Timer countdownTimer;
    /**
     * Only written in onResume; it holds the last value taken from WXEntryActivity.a before that
     * static field is cleared.
     */
    private String weChatCode = "";

    /**
     * Views must be looked up before listeners are bound, so initViews runs before initListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_login);

        //初始化沉浸式状态栏
        StatusBarHelper.with(this)
                .statusBarColor(AppUtils.getColor(R.color.white))
                .statusBarDarkFont(true)
                .init();

        initViews();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onDestroy, so the registry lists this screen only between
        // those two callbacks.
        ActivityRegistry.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WeChat login request is only sent when WXEntryActivity.b is non-null, its getType()
        // returns 1 and WXEntryActivity.a is non-null.
        if (WXEntryActivity.b != null) {
            if (WXEntryActivity.b.getType() == 1) {
                if (WXEntryActivity.a != null) {
                    weChatCode = WXEntryActivity.a;
                    // Clearing the static field before the request means a later onResume, for
                    // example after a dialog or app switch, cannot send the same value a second
                    // time.
                    WXEntryActivity.a = null;
                    loginWithWeChat(weChatCode);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.remove(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first back key-up triggers the exit prompt; returning true consumes it, so the
        // activity is not finished without confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();//显示是否退出程序对话框
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the Tencent SDK with a fresh QqLoginListener, so a completed
        // QQ login reaches onComplete and from there loginWithQq.
        Tencent.onActivityResultData(requestCode, resultCode, data, new QqLoginListener());
        // Only for request code 10100 together with result code 11101 is handleResultData also
        // called, with yet another listener.
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, new QqLoginListener());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //初始化监听器
    private void initListeners() {
        // A single handler and a single watcher are shared by all the views below; ClickHandler
        // tells them apart by view id.
        ClickHandler clickHandler = new ClickHandler();
        InputWatcher inputWatcher = new InputWatcher();

        //为控件绑定点击事件
        closeIcon.setOnClickListener(clickHandler);
        qqIcon.setOnClickListener(clickHandler);
        weChatIcon.setOnClickListener(clickHandler);
        registerText.setOnClickListener(clickHandler);
        loginButton.setOnClickListener(clickHandler);
        passwordLoginButton.setOnClickListener(clickHandler);
        getCodeButton.setOnClickListener(clickHandler);

        //为手机号和验证码输入框添加监听器
        phoneEdit.addTextChangedListener(inputWatcher);
        verificationEdit.addTextChangedListener(inputWatcher);

        //显示本地缓存的上次登录手机号
        String phone = PreferenceStore.getString(this, "ACCOUNTFILENAME", "PHONE");
        phoneEdit.setText(phone);
    }

    //初始化控件
    private void initViews() {
        closeIcon = findViewById(R.id.iv_verification_login_close);
        qqIcon = findViewById(R.id.iv_verification_login_qq);
        weChatIcon = findViewById(R.id.iv_verification_login_weChat);
        registerText = findViewById(R.id.tv_verification_login_register);
        phoneEdit = findViewById(R.id.et_verification_login_phone);
        verificationEdit = findViewById(R.id.et_verification_login_verification);
        loginButton = findViewById(R.id.bt_verification_login_login);
        passwordLoginButton = findViewById(R.id.bt_verification_login_password);
        getCodeButton = findViewById(R.id.bt_verification_login_getVerification);
    }

    //开始验证码倒计时操作
    private void startCountdown() {
        // Each call stops any running countdown, then creates a new Timer that starts again from
        // 60.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        secondsLeft = 60;
        countdownTimer = new Timer();
        // Each tick counts down one second. Starting at 60, the first tick shows "59秒" and the
        // 59th tick reaches 1, which re-enables the button instead of showing "1秒"; the button
        // therefore shows 59 down to 2.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {//定时器是非UI线程，所以要放到runOnUiThread中执行
                    @Override
                    public void run() {
                        --secondsLeft;
                        if (secondsLeft == 1) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText("重新发送");
                            // Only the timer is cancelled; the countdownTimer field keeps the
                            // stopped Timer until the next startCountdown replaces it.
                            countdownTimer.cancel();//取消定时器
                            // The count is set back to 60 here and at the start of each
                            // startCountdown, so the next countdown begins again from "59秒".
                            secondsLeft = 60;//恢复倒计时
                            return;
                        }
                        // The button is disabled again on every tick, which undoes any re-enabling
                        // by InputWatcher while the countdown is running.
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(secondsLeft + "秒");
                    }
                });
            }
        };
        // A zero delay makes the first tick run at once, so the button changes to "59秒" straight
        // after a successful code request.
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    //显示退出程序对话框
    private void showExitDialog() {
        // The Cancel and OK views of this layout are routed by id to the
        // tv_custom_dialog_view_cancel and tv_custom_dialog_view_ok cases in ClickHandler.
        View customView = AppUtils.inflate(R.layout.custom_hint_dialog_view_layout);
        TextView warningText = customView.findViewById(R.id.tv_custom_dialog_view_title);
        TextView textCancel = customView.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView textOK = customView.findViewById(R.id.tv_custom_dialog_view_ok);
        warningText.setText("确定退出程序吗？");
        textOK.setText("确定");

        ClickHandler clickHandler = new ClickHandler();
        textCancel.setOnClickListener(clickHandler);
        textOK.setOnClickListener(clickHandler);

        // Overwriting loadingDialog is what lets ClickHandler dismiss this dialog; if another
        // dialog is shown later, those buttons will dismiss that one instead.
        loadingDialog = LoadingDialogs.createViewDialog(VerificationLoginActivity.this, customView,
                Gravity.CENTER, true, true).show();
    }

    //微信登录
    private void loginWithWeChat(String wxCode) {
        // Sends the value taken in onResume as "code" together with the device code; the reply
        // reaches ResponseHandler under result code 123.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", wxCode);
            jsonObject.put("device_code", AppUtils.getDeviceCode());

            // The loading dialog is shown before the request because handleWeChatLogin always
            // dismisses loadingDialog first.
            loadingDialog = LoadingDialogs.createLoadingDialog(VerificationLoginActivity.this, "正在登录...",
                    false, false, true).show();
            String params = jsonObject.toString();
            HttpRequester.getInstance().requestWeChatLogin(
                    "https://app.service.example:10086/api/v1/AppService/User/WeiLogin", params,
                    new ResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //QQ登录需要的回调
    private class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The SDK response is converted with toString and parsed by Gson, and only its openid
            // is used.
            String jsonString = response.toString();
            QQThirdLoginBindingResult qqId = gson.fromJson(jsonString, QQThirdLoginBindingResult.class);
            // The openid is sent as the "code" field of the QQ login body.
            loginWithQq(qqId.getOpenid());
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    //QQ登录
    private void loginWithQq(String qqId) {
        // The reply reaches ResponseHandler under result code 176, which calls handleQqLogin.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", qqId);
            jsonObject.put("device_code", AppUtils.getDeviceCode());

            String params = jsonObject.toString();
            // Shown after the body is built, so a JSONException skips the dialog and leaves
            // nothing for a handler to dismiss.
            loadingDialog = LoadingDialogs.createLoadingDialog(VerificationLoginActivity.this, "正在登录...",
                    false, false, true).show();

            HttpRequester.getInstance().requestQqLogin(
                    "https://app.service.example:10086/api/v1/AppService/User/QqLogin", params,
                    new ResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //数据结果处理类
    class ResponseHandler implements HttpCallback {
        @Override
        public void onResponse(int resultCode, int responseCode, Object body) {
            // Result codes 101, 102, 123 and 176 map to the phone-code login, the code request,
            // WeChat login and QQ login; any other code is ignored.
            switch (resultCode) {
                case 101: {
                    handleLogin(responseCode, body);
                    break;
                }
                case 102: {
                    handleCodeSent(responseCode, body);
                    break;
                }
                case 123: {
                    handleWeChatLogin(responseCode, body);
                    break;
                }
                case 176: {
                    handleQqLogin(responseCode, body);
                    break;
                }
            }
        }

        private void handleLogin(int responseCode, Object body) {
            // Dismissed before anything else, so the loading dialog closes on network failures as
            // well as on server errors.
            loadingDialog.dismiss();

            // A responseCode of -100 is treated as a network failure; in that case the body is
            // never cast or parsed.
            if (responseCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) body;
            PasswordLoginModel userLogin = gson.fromJson(json, PasswordLoginModel.class);

            // Only state 1 counts as success; any other state shows the server's error text as a
            // toast.
            if (userLogin.getState() == 1) {
                AppUtils.token = userLogin.getMsg().getToken();
                PreferenceStore.putString(VerificationLoginActivity.this,
                        "ACCOUNTFILENAME", "TOKEN", userLogin.getMsg().getToken());
                PreferenceStore.putString(VerificationLoginActivity.this,
                        "ACCOUNTFILENAME", "UUID", userLogin.getMsg().getId_v2());
                // Saving the phone lets initListeners prefill this number the next time the screen
                // opens.
                PreferenceStore.putString(VerificationLoginActivity.this, "ACCOUNTFILENAME",
                        "PHONE", userLogin.getMsg().getPhone());

                Intent intent = new Intent(VerificationLoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                LoadingDialogs.showToast(userLogin.getError());
            }
        }

        /**
         * Unlike the login handlers, this one dismisses no dialog, because requestCode never shows
         * one.
         */
        private void handleCodeSent(int responseCode, Object body) {
            //处理结果
            if (responseCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) body;
            GetPhoneVerificationModel getPhoneVerificationModel = gson.fromJson(json, GetPhoneVerificationModel.class);

            // The countdown starts only after the server accepts the request, so a failed request
            // leaves the button usable.
            if (getPhoneVerificationModel.getState() == 1) {
                startCountdown();
                LoadingDialogs.showToast(getPhoneVerificationModel.getMsg());
            } else {
                // Stops any countdown still running from an earlier request and restores the
                // button label.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    getCodeButton.setText("获取验证码");
                }
                LoadingDialogs.showToast(getPhoneVerificationModel.getError());
            }
        }

        /**
         * Same success path as handleLogin except that the phone is not stored, so the saved PHONE
         * value stays unchanged.
         */
        private void handleWeChatLogin(int responseCode, Object body) {
            loadingDialog.dismiss();

            if (responseCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) body;
            PasswordLoginModel userLogin = gson.fromJson(json, PasswordLoginModel.class);

            if (userLogin.getState() == 1) {
                AppUtils.token = userLogin.getMsg().getToken();
                PreferenceStore.putString(VerificationLoginActivity.this,
                        "ACCOUNTFILENAME", "TOKEN", userLogin.getMsg().getToken());
                PreferenceStore.putString(VerificationLoginActivity.this,
                        "ACCOUNTFILENAME", "UUID", userLogin.getMsg().getId_v2());

                Intent intent = new Intent(VerificationLoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Only this exact error text opens the single-button dialog; any other error is
                // shown as a toast.
                if (userLogin.getError().equals("授权失败")) {
                    showSingleButtonDialog("当前账号未绑定,登录后请去设置中绑定");
                } else {
                    LoadingDialogs.showToast(userLogin.getError());
                }
            }
        }

        /**
         * Mirrors handleWeChatLogin, including the unchanged PHONE value and the special dialog
         * for the same error text.
         */
        private void handleQqLogin(int responseCode, Object body) {
            loadingDialog.dismiss();

            if (responseCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) body;
            PasswordLoginModel userLogin = gson.fromJson(json, PasswordLoginModel.class);
            if (userLogin.getState() == 1) {
                AppUtils.token = userLogin.getMsg().getToken();
                PreferenceStore.putString(VerificationLoginActivity.this,
                        "ACCOUNTFILENAME", "TOKEN", userLogin.getMsg().getToken());
                PreferenceStore.putString(VerificationLoginActivity.this,
                        "ACCOUNTFILENAME", "UUID", userLogin.getMsg().getId_v2());

                Intent intent = new Intent(VerificationLoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (userLogin.getError().equals("授权失败")) {
                    showSingleButtonDialog("当前账号没有绑定,登录后请去设置中绑定");
                } else {
                    LoadingDialogs.showToast(userLogin.getError());
                }
            }
        }
    }

    //界面按钮点击事件的监听器类
    class ClickHandler implements View.OnClickListener {
        /**
         * Views from this screen and from both custom dialogs all share this listener, so their
         * ids must not collide.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_verification_login_close: {
                    showExitDialog();//显示是否退出程序对话框
                    break;
                }
                case R.id.iv_verification_login_qq: {
                    // Calls the no-argument overload, which opens the QQ SDK login; the string
                    // overload is reached only later, through QqLoginListener.
                    loginWithQq();
                    break;
                }
                case R.id.iv_verification_login_weChat: {
                    loginWithWeChat();
                    break;
                }
                case R.id.tv_verification_login_register: {
                    Intent intent = new Intent(VerificationLoginActivity.this,
                            RegisterActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.bt_verification_login_login: {
                    // Resets the button and stops the countdown before validation runs, so this
                    // happens even if the input is rejected.
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    login();
                    break;
                }
                case R.id.bt_verification_login_password: {
                    Intent intent = new Intent(VerificationLoginActivity.this,
                            PasswordLoginActivity.class);
                    startActivity(intent);
                    // Finishing this screen means going back from password login does not return
                    // here.
                    finish();
                    break;
                }
                case R.id.bt_verification_login_getVerification: {
                    requestCode();
                    break;
                }
                // Each of these three cases dismisses whichever dialog loadingDialog holds at that
                // moment.
                case R.id.tv_custom_dialog_view_cancel: {
                    loadingDialog.dismiss();
                    break;
                }
                case R.id.tv_custom_dialog_view_ok: {
                    // Only the OK button of the exit dialog finishes the activity; Cancel just
                    // closes the dialog.
                    loadingDialog.dismiss();
                    finish();
                    break;
                }
                case R.id.tv_custom_dialog_single_ok: {
                    loadingDialog.dismiss();
                    break;
                }
            }
        }

        /**
         * Sends only the phone number. The reply arrives as result code 102, where startCountdown
         * runs on success.
         */
        private void requestCode() {
            String phoneNumber = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                LoadingDialogs.showToast(R.string.account_not_correct);
                return;
            }

            // An empty number is checked separately from the format check, so the user gets two
            // different toasts.
            if (!EmailChecker.isPhoneNumber(phoneNumber)) {
                LoadingDialogs.showToast(R.string.phone_is_notRight);
                return;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", phoneNumber);
                String params = jsonObject.toString();
                HttpRequester.getInstance().requestLoginVerificationCode(
                        "https://app.service.example:10086/api/v1/AppService/User/GetLoginVerification", params,
                        new ResponseHandler());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Checks the phone for emptiness, then its format, then checks the code for emptiness; the
         * first failure shows a toast and stops.
         */
        private void login() {
            String phoneNumber = phoneEdit.getText().toString();
            String code = verificationEdit.getText().toString();

            if (TextUtils.isEmpty(phoneNumber)) {
                LoadingDialogs.showToast(R.string.account_not_correct);
                return;
            }

            if (!EmailChecker.isPhoneNumber(phoneNumber)) {
                LoadingDialogs.showToast(R.string.phone_is_notRight);
                return;
            }

            if (TextUtils.isEmpty(code)) {
                LoadingDialogs.showToast(R.string.please_input_verification);
                return;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", phoneNumber);
                jsonObject.put("code", code);
                jsonObject.put("device_code", AppUtils.getDeviceCode());

                // Shown just before the request so that handleLogin, under result code 101, can
                // dismiss it.
                loadingDialog = LoadingDialogs.createLoadingDialog(VerificationLoginActivity.this,
                        "正在加载...", false, false, true).show();
                HttpRequester.getInstance().requestVerificationLogin(
                        "https://app.service.example:10086/api/v1/AppService/User/LoginVerification",
                        jsonObject.toString(), new ResponseHandler());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * If QQ is not installed the method returns without any feedback to the user.
         */
        private void loginWithQq() {
            if (!AppUtils.isQqInstalled()) {
                return;
            }
            Tencent qqInstance = AppUtils.getTencent();
            // The "all" scope is passed to the SDK; the result comes back through
            // onActivityResult.
            qqInstance.login(VerificationLoginActivity.this, "all",
                    new QqLoginListener());
        }

        /**
         * Returns without feedback if WeChat is not installed. No HTTP call is made here; the
         * result is looked for in onResume through WXEntryActivity's static fields.
         */
        private void loginWithWeChat() {
            if (!AppUtils.isWeChatInstalled()) {
                return;
            }
            IWXAPI api = AppUtils.getWxApi();
            SendAuth.Req req = new SendAuth.Req();
            // Asks for the snsapi_userinfo scope and sends a fixed state string with the request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_xb_live_state";
            api.sendReq(req);
        }
    }

    //输入框监听器类
    class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Both edit fields share this watcher, so the phone format is checked again even when only
         * the code field changes.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //手机号格式正确则启用获取验证码按钮
            if (EmailChecker.isPhoneNumber(phoneEdit.getText().toString())) {
                // During a countdown this can enable the button early, but the next tick disables
                // it again within a second.
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
        }

        /**
         * Runs after every edit in either field, so clearing one of them disables login at once.
         */
        @Override
        public void afterTextChanged(Editable s) {
            //账号和验证码不为空则恢复登录按钮
            if (phoneEdit.length() > 0 && verificationEdit.length() > 0) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

    //显示单按钮对话框
    private void showSingleButtonDialog(String message) {
        // Uses its own layout ids, so its OK button reaches the tv_custom_dialog_single_ok case in
        // ClickHandler.
        View customView = AppUtils.inflate(R.layout.single_botton_dialog_layout);
        TextView warningText = customView.findViewById(R.id.tv_custom_dialog_single_title);
        TextView textOK = customView.findViewById(R.id.tv_custom_dialog_single_ok);
        warningText.setText(message);

        ClickHandler clickHandler = new ClickHandler();
        textOK.setOnClickListener(clickHandler);


        // Stored in loadingDialog like the other dialogs, so that the OK case can dismiss it.
        loadingDialog = LoadingDialogs.createViewDialog(VerificationLoginActivity.this, customView,
                Gravity.CENTER, true, true).show();
    }
}
