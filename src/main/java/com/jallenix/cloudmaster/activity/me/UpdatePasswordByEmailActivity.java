/*
 * Lets the user request a password-reset code by email and then open UpdatePasswordInputActivity
 * with that email and the typed code. EmailInputWatcher enables the two buttons only while the
 * inputs can pass, and EmailPageClickListener checks them again on click before sendEmailCode
 * posts the address. On state 1 the callback shows a confirmation dialog and stores the send time
 * in CodeSendTimer.lastSendTime, a static value that blocks new requests for five minutes.
 * loadingDialog is reused: it first holds the loading dialog and then the confirmation dialog,
 * whose OK button dismisses it.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.util.CodeSendTimer;
import com.jallenix.cloudmaster.util.EmailChecker;
import com.jallenix.cloudmaster.util.TimeUtils;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过邮箱找回密码
 */
public class UpdatePasswordByEmailActivity extends BaseCompatActivity {
    private ImageView backButton;
    private TextView titleView, getCodeByEmailButton, byPhoneButton, nextButton;
    private EditText emailInput, codeInput;
    /**
     * Holds whichever dialog is showing, first the loading dialog from sendEmailCode and then the
     * success dialog from showSentDialog; both dismiss paths read this field.
     */
    private Dialog loadingDialog;
    /**
     * Set only when the get-code button is clicked and read by the next button, so text typed into
     * the email field afterwards is not what gets passed on.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password_by_email_layout);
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
        ActivityRegistry.unregister(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_actionbar_back);
        titleView = findViewById(R.id.tv_actionbar_title);
        emailInput = findViewById(R.id.et_update_password_email_input);
        codeInput = findViewById(R.id.et_update_password_code_input);
        getCodeByEmailButton = findViewById(R.id.tv_update_password_byEmail_get);
        byPhoneButton = findViewById(R.id.tv_update_password_byPhone);
        nextButton = findViewById(R.id.tv_update_password_next);
        titleView.setText("找回密码");
    }

    private void initListeners() {
        EmailPageClickListener pageClickListener = new EmailPageClickListener();
        EmailInputWatcher emailInputWatcher = new EmailInputWatcher();
        backButton.setOnClickListener(pageClickListener);
        getCodeByEmailButton.setOnClickListener(pageClickListener);
        byPhoneButton.setOnClickListener(pageClickListener);
        nextButton.setOnClickListener(pageClickListener);
        // The same watcher is on both fields, so an edit to either one re-checks both buttons.
        emailInput.addTextChangedListener(emailInputWatcher);
        codeInput.addTextChangedListener(emailInputWatcher);
    }

    private class EmailPageClickListener implements View.OnClickListener {
        Intent intent;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_actionbar_back:
                    finish();
                    break;
                case R.id.tv_custom_dialog_single_ok:
                    // Reached from the success dialog's OK button, which showSentDialog wires to
                    // another instance of this listener; at that point loadingDialog holds that
                    // dialog.
                    loadingDialog.dismiss();
                    break;
                case R.id.tv_update_password_byEmail_get://获取验证码
                    email = emailInput.getText().toString();
                    // Checked before the address: within 5 * 60 * 1000 = 300000 ms of the last
                    // successful send, the click only shows a toast. Example: a send at 100000 ms
                    // blocks clicks until 400000 ms.
                    if ((TimeUtils.nowMillis() - CodeSendTimer.lastSendTime) < (5 * 60 * 1000)) {
                        LoadingDialogs.showToast("验证码已发送,请去邮箱中查看");
                        return;
                    }
                    // Empty and malformed addresses get separate messages; the watcher already
                    // disables the button for invalid addresses, so this is a second check.
                    if (TextUtils.isEmpty(email)) {
                        LoadingDialogs.showToast("请输入邮箱地址");
                        return;
                    } else if (!EmailChecker.isValid(email)) {
                        LoadingDialogs.showToast("请输入正确的邮箱地址");
                        return;
                    }
                    sendEmailCode(email);
                    break;
                case R.id.tv_update_password_byPhone://换种方式
                    // Switching method just closes this screen instead of starting the phone
                    // screen.
                    finish();
                    break;
                case R.id.tv_update_password_next://下一页
                    String code = codeInput.getText().toString();
                    // Only checks that the code is not empty; the code is not verified on this
                    // screen.
                    if (TextUtils.isEmpty(code)) {
                        LoadingDialogs.showToast("请输入验证码");
                        return;
                    }
                    intent = new Intent(UpdatePasswordByEmailActivity.this, UpdatePasswordInputActivity.class);
                    // The input screen always receives all three keys; here phone is an empty
                    // string, and the phone screen does the reverse with email.
                    intent.putExtra("email", email);
                    intent.putExtra("code", code);
                    intent.putExtra("phone", "");
                    startActivity(intent);
                    break;
            }
        }
    }

    private class EmailInputWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // Validity is read from the field's current text on each change, not from the email
            // field, which changes only on click.
            if (EmailChecker.isValid(emailInput.getText().toString())) {//有效邮箱
                getCodeByEmailButton.setEnabled(true);
            } else {
                getCodeByEmailButton.setEnabled(false);
            }
            // Next needs a valid address and at least one character of code.
            if (EmailChecker.isValid(emailInput.getText().toString()) && (codeInput.length() > 0)) {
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

    //显示自定义的dialog 提示获取验证码成功
    private void showSentDialog() {
        // Builds the single-button dialog from a layout, sets its message, and routes its OK
        // button through the shared click listener.
        View successView = AppUtils.inflate(R.layout.single_botton_dialog_layout);
        TextView messageTextView = successView.findViewById(R.id.tv_custom_dialog_single_title);
        TextView okButton = successView.findViewById(R.id.tv_custom_dialog_single_ok);
        messageTextView.setText("验证码获取成功,请去邮箱收件箱或垃圾箱中查看");
        okButton.setOnClickListener(new EmailPageClickListener());
        // Overwrites loadingDialog after the callback has already dismissed the loading dialog, so
        // the OK case closes this dialog.
        loadingDialog = LoadingDialogs.createDialog(UpdatePasswordByEmailActivity.this, successView, Gravity.CENTER, false, false).show();
    }

    //通过邮箱获取验证码
    private void sendEmailCode(String email) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            String json = jsonObject.toString();
            // Assigned before posting so handleSendCodeResponse can dismiss it.
            loadingDialog = LoadingDialogs.createLoadingDialog(UpdatePasswordByEmailActivity.this, "请稍后...", false, false, true).show();
            HttpManager.getInstance().post("https://app.service.example:10086/api/v1/ServiceApi/User/UpdatePasswordCode_v2", json, new EmailSendCodeCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //邮箱-发送验证码回调
    private class EmailSendCodeCallback implements HttpCallback {
        @Override
        public void onResponse(int mCode, int mTypeCode, Object mOb) {
            // Only response code 199 is handled; other codes are ignored.
            switch (mCode) {
                case 199:
                    handleSendCodeResponse(mTypeCode, mOb);
                    break;
            }
        }

        private void handleSendCodeResponse(int mTypeCode, Object mOb) {
            // Dismissed first so the loading dialog closes on every outcome.
            loadingDialog.dismiss();
            if (mTypeCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String mResultString = (String) mOb;
            GetPhoneVerificationModel mModel = new Gson().fromJson(mResultString, GetPhoneVerificationModel.class);
            // The send time is recorded only on success, so a failed send does not start the
            // five-minute wait.
            if (mModel.getState() == 1) {
                showSentDialog();
                CodeSendTimer.lastSendTime = TimeUtils.nowMillis();
            } else {
                LoadingDialogs.showToast(mModel.getError());
            }
        }
    }
}
