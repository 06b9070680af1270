/*
 * Lets the user request a password-reset code by SMS for a phone number and then open
 * UpdatePasswordInputActivity with that phone and the typed code. PhonePageClickListener validates
 * the number before sendPhoneCode posts it. On state 1 the callback starts a one-second countdown
 * that keeps the get-code button disabled and then re-enables it as a resend button.
 * countdownSeconds is shared by the countdown, the input watcher and the failure path; the watcher
 * enables the button only while the value is 60, which is its value whenever no countdown is in
 * progress. The timer is cancelled when a countdown restarts, when a send fails and in onDestroy.
 */
package com.jallenix.cloudmaster.activity.me;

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
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.model.login.GetPhoneVerificationModel;
import com.jallenix.cloudmaster.tools.HttpManager;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.EmailChecker;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过手机号码找回密码
 */
public class UpdatePasswordByPhoneActivity extends BaseCompatActivity {
    private ImageView backButton;
    private TextView titleView, getCodeButton, byEmailButton, nextButton;
    private EditText phoneInput, codeInput;
    private String phone;
    /**
     * Replaced by each startCountdown; null until the first successful send.
     */
    private Timer countdownTimer;
    /**
     * Set back to 60 when a countdown ends or a send fails; the watcher treats 60 as idle.
     */
    private int countdownSeconds = 60;//倒计时(秒)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password_by_phone_layout);
        initViews();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityRegistry.register(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //点击 → 当keyCode是4的时候 回调当前界面的OnKeyUp方法
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            // Cancels the timer so no further ticks post UI updates after the screen is gone.
            countdownTimer.cancel();
        }
        ActivityRegistry.unregister(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_actionbar_back);
        titleView = findViewById(R.id.tv_actionbar_title);
        phoneInput = findViewById(R.id.et_update_password_phone_input);
        codeInput = findViewById(R.id.et_update_password_code_input);
        getCodeButton = findViewById(R.id.tv_update_password_byPhone_get);
        byEmailButton = findViewById(R.id.tv_update_password_byEmail);
        nextButton = findViewById(R.id.tv_update_password_next);
        titleView.setText("找回密码");
    }

    private void initListeners() {
        PhonePageClickListener pageClickListener = new PhonePageClickListener();
        PhoneInputWatcher phoneInputWatcher = new PhoneInputWatcher();
        backButton.setOnClickListener(pageClickListener);
        getCodeButton.setOnClickListener(pageClickListener);
        byEmailButton.setOnClickListener(pageClickListener);
        nextButton.setOnClickListener(pageClickListener);
        // The same watcher is on both fields, so an edit to either one re-checks both buttons.
        codeInput.addTextChangedListener(phoneInputWatcher);
        phoneInput.addTextChangedListener(phoneInputWatcher);
    }

    private class PhonePageClickListener implements View.OnClickListener {
        Intent intent;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_actionbar_back:
                    finish();
                    break;
                case R.id.tv_update_password_byPhone_get://获取验证码
                    phone = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        LoadingDialogs.showToast("请输入手机号");
                        return;
                    } else if (!EmailChecker.isValidPhone(phone)) {
                        LoadingDialogs.showToast(R.string.phone_is_notRight);
                        return;
                    }
                    // The button stays enabled while the request runs; the countdown starts only
                    // on a successful response.
                    sendPhoneCode(phone);
                    break;
                case R.id.tv_update_password_byEmail://换种方式
                    // Unlike the switch button on the email screen, this one starts a new screen
                    // and keeps this one open.
                    intent = new Intent(UpdatePasswordByPhoneActivity.this, UpdatePasswordByEmailActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_update_password_next://下一页
                    String code = codeInput.getText().toString();
                    // Only checks that the code is not empty before moving on.
                    if (TextUtils.isEmpty(code)) {
                        LoadingDialogs.showToast("请输入验证码");
                        return;
                    }
                    intent = new Intent(UpdatePasswordByPhoneActivity.this, UpdatePasswordInputActivity.class);
                    // phone is the value captured at the last get-code click, not the field's
                    // current text.
                    intent.putExtra("phone", phone);
                    intent.putExtra("code", code);
                    intent.putExtra("email", "");
                    startActivity(intent);
                    break;
            }
        }
    }

    private class PhoneInputWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // Get-code needs a non-empty valid number and an idle countdown (60), so typing during
            // a countdown cannot re-enable it.
            if ((phoneInput.length() > 0) && EmailChecker.isValidPhone(phoneInput.getText().toString())
                    && countdownSeconds == 60) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
            if ((phoneInput.length() > 0) && (codeInput.length() > 0)) {//过滤空输入
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    //倒计时
    private void startCountdown() {
        // A new Timer is created each time, after any earlier one is cancelled. The task posts each
        // tick to the UI thread because the button may only be changed there.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Reset here so a restarted countdown begins from 60.
        countdownSeconds = 60;
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the first tick runs at once and shows 59秒. Each later second
                        // lowers the value, so 2秒 shows at 57 s. At 58 s it reaches 1, which
                        // re-enables the button with the resend text, cancels the timer and
                        // restores 60.
                        countdownSeconds--;
                        if (countdownSeconds == 1) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText("重新发送");
                            countdownTimer.cancel();//关闭任务
                            // Back at 60, the watcher can enable the button again on the next edit
                            // of either field.
                            countdownSeconds = 60;
                        } else {
                            getCodeButton.setEnabled(false);
                            getCodeButton.setText(countdownSeconds + "秒");
                        }
                    }
                });
            }
        };
        countdownTimer.schedule(task, 0, 1000);//无延迟,每1000毫秒执行一次task
    }

    //电话号码发送验证
    private void sendPhoneCode(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            String json = jsonObject.toString();
            // No loading dialog is shown for this request, and it goes through postJson rather
            // than post.
            HttpManager.getInstance().postJson("https://app.service.example:10086/api/v1/ServiceApi/User/UpdatePasswordCode", json, new PhoneSendCodeCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //手机验证码回调
    private class PhoneSendCodeCallback implements HttpCallback {
        @Override
        public void onResponse(int mCode, int mTypeCode, Object mOb) {
            // Codes other than 198 are ignored.
            switch (mCode) {
                case 198: // 获取验证码
                    handleSendCodeResponse(mTypeCode, mOb);
                    break;
            }
        }

        private void handleSendCodeResponse(int mTypeCode, Object mOb) {
            // A type code of -100 only shows the network toast; a countdown already running
            // continues.
            if (mTypeCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String mResultString = (String) mOb;
            GetPhoneVerificationModel mModel = new Gson().fromJson(mResultString, GetPhoneVerificationModel.class);
            // Success starts the countdown, or restarts it if one is already running.
            if (mModel.getState() == 1) {
                startCountdown();
            } else {
                if (countdownTimer != null) {//有任务才关闭
                    countdownTimer.cancel();
                    // Restores the button label and the idle value so the watcher can enable the
                    // button again.
                    getCodeButton.setText("获取验证码");
                    countdownSeconds = 60;
                }
                LoadingDialogs.showToast(mModel.getError());
            }
        }
    }
}
