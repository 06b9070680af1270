/*
 * Lets a user pick phone or email for password recovery, request a verification code, and go on to
 * UpdatePasswordInputActivity with that code. One ClickHandler routes every button, and one
 * InputWatcher enables the get-code and next buttons as the two fields change. updateMode swaps
 * the screen between the two modes, and the phoneMode flag it sets decides which validator, which
 * presenter request and which intent extra receive the entered address. The SmsCountdown helper is
 * built in the constructor but gets its button only in initData. The countdown is stopped on every
 * mode switch and on destroy.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.PasswordResetPresenter;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.PhoneUtils;
import com.jallenix.cloudmaster.utils.SmsCountdown;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

/**
 * 找回密码
 */
public class UpdatePasswordMethodActivity extends BaseNormalActivity {


    /**
     * Created lazily by getPresenter, so it stays null until the first get-code request and
     * getListeners returns an array holding null before then.
     */
    private PasswordResetPresenter presenter;

    private Dialog dialog;
    /**
     * True for phone recovery and false for email; it starts true in the constructor and is
     * changed only through updateMode.
     */
    private boolean phoneMode;
    /**
     * Drives the resend countdown on getCodeButton; while isRunning is true, InputWatcher keeps
     * the get-code button disabled.
     */
    private SmsCountdown verifyHelper;

    private ImageView icon;
    private TextView hintText;
    private Button phoneButton;
    private Button emailButton;
    private TextView titleText;
    private EditText inputText;
    private EditText codeInput;
    private Button getCodeButton;
    private TextView nextButton;

    public UpdatePasswordMethodActivity() {
        // Built before any view exists; the button it controls is attached later in initData.
        verifyHelper = new SmsCountdown(this);
        phoneMode = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews uses the views found in initData, so they must already be set when this runs.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controlCountdown(2);
    }

    @Override
    public  void initData() {
        icon = findViewById(R.id.iv_update_password_method_icon);
        hintText = findViewById(R.id.tv_update_password_method_hint);
        phoneButton = findViewById(R.id.btn_update_password_byPhone);
        emailButton = findViewById(R.id.btn_update_password_byEmail);
        titleText = findViewById(R.id.tv_update_password_title);
        inputText = findViewById(R.id.et_update_password_text_input);
        codeInput = findViewById(R.id.et_update_password_code_input);
        getCodeButton = findViewById(R.id.btn_update_password_getCode);
        nextButton = findViewById(R.id.tv_update_password_next);
        // Hands the get-code button to the countdown helper, which the start, stop and resend
        // states then act on.
        verifyHelper.setButton(getCodeButton);
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    /**
     * Builds and wires the presenter on first use, so the first get-code click creates it; later
     * calls return the same instance.
     */
    private PasswordResetPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PasswordResetPresenter();
            presenter.setActivity(this)
                    .setListener(presenter)
                    .onDestroy();
        }
        return presenter;
    }

    private void initViews() {
        bindListeners();
        // The screen always opens in phone mode.
        updateMode(true);
    }

    private void bindListeners() {
        ClickHandler clickHandler = new ClickHandler();
        InputWatcher watcher = new InputWatcher();
        phoneButton.setOnClickListener(clickHandler);
        emailButton.setOnClickListener(clickHandler);
        getCodeButton.setOnClickListener(clickHandler);
        nextButton.setOnClickListener(clickHandler);
        codeInput.addTextChangedListener(watcher);
        inputText.addTextChangedListener(watcher);
    }

    /**
     * Resets every mode-dependent view. The button for the current mode is hidden so only the
     * switch to the other mode shows, the input is cleared, its keyboard is set to digits for
     * phone or text for email, and the countdown is stopped so a timer does not carry over to the
     * other mode.
     */
    private void updateMode(boolean phone) {
        phoneMode = phone;
        icon.setImageResource(phone ? R.mipmap.safe_p : R.mipmap.safe_e);
        hintText.setText(phone ? "为了您的账户安全，我们需要验证您的手机号" : "为了您的账户安全，我们需要验证您的邮箱");
        phoneButton.setVisibility(phone ? View.GONE : View.VISIBLE);
        emailButton.setVisibility(!phone ? View.GONE : View.VISIBLE);
        titleText.setText(phone ? "手机号" : "邮  箱  ");
        inputText.getText().clear();
        inputText.setHint(phone ? "请输入手机号" : "请输入邮箱");
        inputText.setInputType(phone ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        controlCountdown(2);
    }

    /**
     * Shows a non-cancelable one-button notice saying the email code was sent; its OK button goes
     * to ClickHandler, which closes the dialog kept in the dialog field.
     */
    public void initBackButton() {
        View dialogView = AppContext.inflateLayout(R.layout.single_botton_dialog_layout);
        TextView message = dialogView.findViewById(R.id.tv_custom_dialog_single_title);
        TextView ok = dialogView.findViewById(R.id.tv_custom_dialog_single_ok);
        message.setText("验证码获取成功,请去邮箱收件箱或垃圾箱中查看");
        ok.setOnClickListener(new ClickHandler());
        dialog = LoadingDialogs.createDialog(this, dialogView, Gravity.CENTER, false, false)
                .show();
    }

    // 0：显示重新获取，1：开始倒计时，2：停止倒计时
    public void controlCountdown(int state) {
        // Values other than 0, 1 and 2 do nothing.
        if (state == 0)
            verifyHelper.showResend();
        else if (state == 1)
            verifyHelper.start();
        else if (state == 2)
            verifyHelper.stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_password_method_layout;
    }

    @Override
    public String getTitleText() {
        return "找回密码";
    }


    private class ClickHandler implements View.OnClickListener {

        Intent intent;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_update_password_next:
                    // Only the code is checked here; the next button is enabled only when both
                    // fields are non-empty, so the address is not empty either.
                    String from = inputText.getText().toString();
                    String code = codeInput.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        LoadingDialogs.showToast("请输入验证码");
                        return;
                    }
                    intent = new Intent(UpdatePasswordMethodActivity.this, UpdatePasswordInputActivity.class);

                    // Only the extra for the current mode gets the address and the other is set to
                    // an empty string, so both keys are always present.
                    intent.putExtra("phone", phoneMode ? from : "");
                    intent.putExtra("code", code);
                    intent.putExtra("email", phoneMode ? "" : from);
                    startActivity(intent);
                    break;

                case R.id.tv_custom_dialog_single_ok:
                    dialog.dismiss();
                    break;

                case R.id.btn_update_password_byPhone:
                    updateMode(true);
                    break;
                case R.id.btn_update_password_byEmail:
                    updateMode(false);
                    break;
                case R.id.btn_update_password_getCode:
                    // 邮箱验证码五分钟内不重复发送
                    if (!phoneMode && (DateUtils.now() - AppConstants.lastEmailCodeTime < 1000 * 60 * 5)) {
                        LoadingDialogs.showToast("验证码已发送,请去邮箱中查看");
                        return;
                    }
                    // The checks run in order: empty, then the format for the current mode. Each
                    // failure ends the click with a toast before any request is sent.
                    String str = inputText.getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        LoadingDialogs.showToast(phoneMode ? "请输入手机号" : "请输入邮箱");
                        return;
                    }
                    if (phoneMode && !PhoneUtils.isPhone(str)) {
                        LoadingDialogs.showToast(R.string.phone_is_notRight);
                        return;
                    }
                    if (!phoneMode && !PhoneUtils.isEmail(str)) {
                        LoadingDialogs.showToast(R.string.email_is_noRight);
                        return;
                    }
                    // Only the presenter request happens here; this handler does not start the
                    // countdown.
                    if (phoneMode){
                        getPresenter().sendPhonePasswordCode(str);
                    }else {
                        getPresenter().sendEmailPasswordCode(str);
                    }
                    break;
            }
        }
    }

    private class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Get-code is enabled only for non-empty input that passes either the email check or
            // the phone check, in either mode, and only while no countdown runs. For example,
            // typing a valid number during a countdown leaves it disabled.
            if (inputText.length() > 0) {
                String str = inputText.getText().toString();
                if (PhoneUtils.isEmail(str) || PhoneUtils.isPhone(str)) {
                    if (verifyHelper.isRunning())
                        getCodeButton.setEnabled(false);
                    else
                        getCodeButton.setEnabled(true);
                } else
                    getCodeButton.setEnabled(false);
            } else
                getCodeButton.setEnabled(false);

            // Next needs both fields non-empty; no format check is made for it.
            if (inputText.length() > 0 && codeInput.length() > 0) {
                nextButton.setEnabled(true);
            } else
                nextButton.setEnabled(false);
        }
    }

}
