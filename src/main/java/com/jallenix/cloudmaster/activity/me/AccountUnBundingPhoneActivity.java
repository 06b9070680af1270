/*
 * Lets a signed-in user move the account to a new phone number in two server round trips. First
 * the new number is checked and sent with the stored token to request a verification code. Then
 * the number and the typed code are submitted together. Both requests report back through one
 * callback class that branches on the request type, so the send-button countdown starts only once
 * the server accepts the code request. A text watcher shared by both inputs gates the send and
 * submit buttons, and on success the new number is saved to preferences and handed back to the
 * caller as the activity result.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.listener.HttpCallback;
import com.jallenix.cloudmaster.utils.ActivityRegistry;
import com.jallenix.cloudmaster.utils.AppUtils;
import com.jallenix.cloudmaster.utils.EmailChecker;
import com.jallenix.cloudmaster.utils.PreferenceStore;
import com.jallenix.cloudmaster.model.account.UpdateAccountPhoneModel;
import com.jallenix.cloudmaster.model.login.GetPhoneVerificationModel;
import com.jallenix.cloudmaster.tools.HttpClient;
import com.jallenix.cloudmaster.tools.HttpRequester;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换绑手机号
 */
public class AccountUnBundingPhoneActivity extends BaseCompatActivity {

    // 标题栏相关控件
    private ImageView backButton;
    private TextView titleView;

    // 页面控件
    private EditText newPhoneInput;
    private TextView sendCodeButton;
    private EditText verificationCodeInput;
    private TextView submitButton;
    private Dialog loadingDialog;

    // 数据相关
    private String token;
    /**
     * Shared parser for the code-request response; the update-response handler builds its own Gson
     * instead.
     */
    private Gson gson = new Gson();

    // 倒计时相关
    private Timer countdownTimer;
    /**
     * Seconds left on the resend countdown, reset to 60 when a countdown starts, when it ends and
     * when a code request is rejected.
     */
    private int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_number_layout);

        initViews();
        bindListeners();

        // Read once per creation and put into every request body, so a token changed elsewhere
        // later is not seen while this screen lives.
        token = AppUtils.getToken();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onDestroy.
        ActivityRegistry.addActivity(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of a back press finishes the screen, so auto-repeat events are
        // ignored; the event still goes to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeActivity(this);
        // Cancelling stops queued ticks from touching the views of a destroyed screen; the timer
        // is still null if no code request ever succeeded.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_actionbar_back);
        titleView = findViewById(R.id.tv_actionbar_title);
        newPhoneInput = findViewById(R.id.et_bunding_phone_newPhone);
        sendCodeButton = findViewById(R.id.tv_bunding_phone_verification);
        verificationCodeInput = findViewById(R.id.et_bunding_phone_verification);
        submitButton = findViewById(R.id.tv_me_setting_unbunding_phone);

        titleView.setText("换绑手机");
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        PhoneActivityClickListener clickListener = new PhoneActivityClickListener();
        backButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        PhoneInputWatcher watcher = new PhoneInputWatcher();
        newPhoneInput.addTextChangedListener(watcher);
        verificationCodeInput.addTextChangedListener(watcher);
    }

    /**
     * 开始验证码倒计时
     */
    private void startCountdown() {
        // A new Timer is created for each successful send. Any earlier one is cancelled first.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownSeconds = 60;
        countdownTimer = new Timer();
        TimerTask countdownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The counter and button are only changed on the UI thread. Trace: the
                        // first tick runs at once and takes 60 to 59, showing 59秒. Ticks then come
                        // each second until the value reaches 1, when the button is re-enabled as
                        // a resend button, the timer is cancelled and the counter reset. The
                        // visible countdown therefore runs from 59 down to 2.
                        countdownSeconds--;
                        if (countdownSeconds <= 1) {
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText("重新发送");
                            countdownTimer.cancel();
                            countdownSeconds = 60; // 重置倒计时
                        } else {
                            // Re-disabled on every tick, so if the text watcher enables the button
                            // during a countdown, that lasts at most one second.
                            sendCodeButton.setEnabled(false);
                            sendCodeButton.setText(countdownSeconds + "秒");
                        }
                    }
                });
            }
        };
        // No initial delay and a 1000 ms period, so the label changes as soon as the countdown
        // starts.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * 验证码发送点击处理
     */
    private void requestVerificationCode() {
        String account = newPhoneInput.getText().toString();
        // Empty input and a malformed number are rejected with different messages before any
        // request body is built.
        if (TextUtils.isEmpty(account)) {
            LoadingDialogs.showToast(R.string.account_not_correct);
            return;
        }

        if (!EmailChecker.isPhoneNumber(account)) {
            LoadingDialogs.showToast(R.string.phone_is_notRight);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("phone", account);
            String json = jsonObject.toString();
            // No loading dialog is shown for this request, and the countdown is not started here
            // but only when PhoneCodeResponseHandler sees a successful state.
            HttpRequester.getInstance().requestUpdateCode("https://api.service.example:10086/api/v1/App/User/UpdateCode",
                    json, new PhoneCodeResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交手机号修改
     */
    private void submitPhoneUpdate() {
        String newPhone = newPhoneInput.getText().toString();
        String verificationCode = verificationCodeInput.getText().toString();

        // Only emptiness is checked here; the phone format is enforced through the submit button's
        // enabled state, which the text watcher sets.
        if (TextUtils.isEmpty(newPhone)) {
            LoadingDialogs.showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            LoadingDialogs.showToast("请输入验证码");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("phone", newPhone);
            jsonObject.put("code", verificationCode);

            String json = jsonObject.toString();
            // Shown just before the request goes out and dismissed first thing in
            // handleUpdatePhoneResponse, on network failure as well as on any server reply.
            loadingDialog = LoadingDialogs.createLoadingDialog(AccountUnBundingPhoneActivity.this, "正在修改...", false, false, true)
                    .show();
            HttpClient.getInstance().updatePhone("https://api.service.example:10086/api/v1/App/User/UpdatePhone",
                    json, new PhoneCodeResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * HTTP请求响应处理器
     */
    private class PhoneCodeResponseHandler implements HttpCallback {
        @Override
        public void onResult(int type, int code, Object response) {
            // Types other than the two listed fall through with no action.
            switch (type) {
                case 102: // 验证码请求响应
                    handleVerificationResponse(code, response);
                    break;
                case 155: // 手机号修改响应
                    handleUpdatePhoneResponse(code, response);
                    break;
            }
        }

        /**
         * 处理验证码请求响应
         *
         * @param code 错误码
         * @param response   响应对象
         */
        private void handleVerificationResponse(int code, Object response) {
            // -100 is handled as a network failure: a toast is shown and any running countdown is
            // left untouched.
            if (code == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String result = (String) response;
            GetPhoneVerificationModel model = gson.fromJson(result, GetPhoneVerificationModel.class);

            // State 1 restarts the countdown and shows the server message. Any other state stops a
            // running countdown, restores the original button label and shows the server error.
            if (model.getState() == 1) {
                startCountdown();
                LoadingDialogs.showToast(model.getMsg());
            } else {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    sendCodeButton.setText("获取验证码");
                    countdownSeconds = 60;
                }
                LoadingDialogs.showToast(model.getError());
            }
        }

        /**
         * 处理手机号修改响应
         *
         * @param code 错误码
         * @param response   响应对象
         */
        private void handleUpdatePhoneResponse(int code, Object response) {
            // Dismissed before the result is examined, so the dialog closes whatever the outcome.
            loadingDialog.dismiss();
            if (code == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String result = (String) response;
            UpdateAccountPhoneModel model = new Gson().fromJson(result, UpdateAccountPhoneModel.class);

            if (model.getState() == 1) {
                LoadingDialogs.showToast("修改成功");

                // 保存新的手机号
                PreferenceStore.putString(AccountUnBundingPhoneActivity.this, "ACCOUNTFILENAME",
                        "PHONE", model.getMsg().getPhone());

                // 返回结果
                Intent resultIntent = new Intent();
                // The caller receives the phone number echoed back by the server, not the typed
                // one, under the phone extra with AccountInformationActivity's phone result code.
                resultIntent.putExtra("phone", model.getMsg().getPhone());
                setResult(AccountInformationActivity.RESULT_CODE_PHONE, resultIntent);
                finish();

            } else if (model.getState() == 2) {
                // 发送广播
                Intent loginExpiredIntent = new Intent("com.dhfcompany.cloudmaster.action");
                // This screen stays open when the broadcast is sent; AttentionActivity sends the
                // same action when it gets state 2.
                AccountUnBundingPhoneActivity.this.sendBroadcast(loginExpiredIntent);
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }
    }

    /**
     * 手机号输入框文本监听器
     */
    private class PhoneInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 空实现
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 根据手机号格式决定是否能点击发送验证码
            if (EmailChecker.isPhoneNumber(newPhoneInput.getText().toString())) {
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 根据手机号和验证码输入情况决定按钮状态
            if (newPhoneInput.length() > 0
                    && EmailChecker.isPhoneNumber(newPhoneInput.getText().toString())
                    && verificationCodeInput.length() > 0) {
                // Submit is enabled only when the number passes the phone check and some code has
                // been typed; the length check catches empty input first.
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    /**
     * 页面点击监听器
     */
    private class PhoneActivityClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Dispatch by view id; views that are not listed here do nothing.
            switch (view.getId()) {
                case R.id.iv_actionbar_back:
                    finish();
                    break;
                case R.id.tv_bunding_phone_verification:
                    requestVerificationCode();
                    break;
                case R.id.tv_me_setting_unbunding_phone:
                    submitPhoneUpdate();
                    break;
            }
        }
    }
}
