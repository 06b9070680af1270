/*
 * Runs the registration screen, where the phone, SMS code, password and confirmation fields plus
 * an agreement checkbox feed one RegisterPresenter created on first use. A text watcher and a
 * checkbox listener recompute the button states. The code button needs a phone number that
 * PhoneUtils accepts and an idle SmsCountdown. The register button needs all four fields non-empty
 * and the checkbox ticked. Part of the checkbox label becomes a link that opens ProtocolActivity,
 * and the countdown is driven through dispatchLifecycle and stopped in onDestroy.
 */
package com.jallenix.cloudmaster.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseActivity;
import com.jallenix.cloudmaster.activity.main.ProtocolActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.login.RegisterPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.PhoneUtils;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.utils.SmsCountdown;

/**
 * 注册界面
 *
 */

public class RegisterActivity extends BaseActivity {

    private TextView loginLinkText;
    private EditText phoneInput;
    private EditText verificationInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button getVerificationButton;
    private Button registerButton;
    private CheckBox agreementCheckBox;
    private RegisterPresenter registerPresenter;
    /**
     * Bound to the get-code button in initData. Its isRunning() state keeps that button disabled
     * during a countdown.
     */
    private SmsCountdown countdownHelper = new SmsCountdown(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindListeners uses view fields that initData assigns, so initData must already have run
        // by this point.
        bindListeners();
    }

    @Override
    public void initView() {
        ImmersionBar.a(this).b(false).c(false).a();

    }

    @Override
    public void initData() {
        loginLinkText = (TextView) findViewById(R.id.tv_register_login_byPassword);
        phoneInput = (EditText) findViewById(R.id.et_register_phone);
        verificationInput = (EditText) findViewById(R.id.et_register_verification);
        passwordInput = (EditText) findViewById(R.id.et_register_input_password1);
        confirmPasswordInput = (EditText) findViewById(R.id.et_register_input_password2);
        getVerificationButton = (Button) findViewById(R.id.bt_register_getVerification);
        registerButton = (Button) findViewById(R.id.bt_register_register);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_register_consent);
        countdownHelper.setButton(getVerificationButton);

    }

    @Override
    public boolean handleBackKey() {
        finish();
        return false;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public BasePresenter[] getListeners() {
        // Holds null until getRegisterPresenter has been called once.
        BasePresenter[] bp = {registerPresenter};
        return bp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown directly, which has the same effect as dispatchLifecycle(2).
        countdownHelper.stop();
    }

    /**
     * new 注册Presenter获取对象
     *
     * @return RegisterPresenter
     */
    private RegisterPresenter getRegisterPresenter() {
        // Creates and wires the presenter once. Later calls reuse it.
        if (registerPresenter == null) {
            registerPresenter = new RegisterPresenter();
            registerPresenter.setActivity(this).setListener(registerPresenter).onDestroy();
        }
        return registerPresenter;
    }

    private void bindListeners() {
        RegisterClickListener clickListener = new RegisterClickListener();
        ProtocolSpan protocolSpan = new ProtocolSpan();
        AgreementCheckListener checkListener = new AgreementCheckListener();
        RegisterInputWatcher inputWatcher = new RegisterInputWatcher();

        loginLinkText.setOnClickListener(clickListener);
        getVerificationButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        agreementCheckBox.setOnCheckedChangeListener(checkListener);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreementCheckBox.getText().toString());
        // Makes the characters at indices 8 through 13 of the label (six characters) clickable.
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not extend the span. The
        // label must be at least 14 characters long.
        spannableStringBuilder.setSpan(protocolSpan, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementCheckBox.setText(spannableStringBuilder);
        // Without this movement method, taps on the ClickableSpan would not reach
        // ProtocolSpan.onClick.
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

        phoneInput.addTextChangedListener(inputWatcher);
        verificationInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        confirmPasswordInput.addTextChangedListener(inputWatcher);
    }

    public void setCodeButtonClickable(boolean clickable) {
        // Changes clickability only. The watcher controls the enabled state independently.
        getVerificationButton.setClickable(clickable);
    }

    //与SmsCountDown关联
    public void dispatchLifecycle(int stage) {
        // Stage 0 shows the resend state, 1 starts the countdown and 2 stops it. Other values are
        // ignored.
        if (stage == 0) {
            countdownHelper.showResend();
        } else if (stage == 1) {
            countdownHelper.start();
        } else if (stage == 2) {
            countdownHelper.stop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_layout;
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_register_close;
    }

    @Override
    public int getTitleViewId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Repeats the watcher's rule for the register button, because ticking the checkbox
            // fires no text-change event.
            if (isChecked && phoneInput.length() > 0
                    && verificationInput.length() > 0 && passwordInput.length() > 0
                    && confirmPasswordInput.length() > 0) {
                registerButton.setEnabled(true);

            } else {
                registerButton.setEnabled(false);
            }
        }
    }

    class ProtocolSpan extends ClickableSpan {


        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(RegisterActivity.this, ProtocolActivity.class);
            // Passes 0 as the "protocol" extra to ProtocolActivity.
            intent.putExtra("protocol", 0);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the default link styling, then swaps the color for the login_protocol resource
            // and removes the underline.
            super.updateDrawState(ds);
            ds.setColor(AppContext.getColor(R.color.login_protocol));
            ds.setUnderlineText(false);
        }
    }

    //注册点击事件
    class RegisterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String phone, code, password1, password2;
            switch (v.getId()) {
                case R.id.bt_register_getVerification:
                    // Blocks repeat taps until setCodeButtonClickable(true) is called.
                    setCodeButtonClickable(false);
                    phone = phoneInput.getText().toString();
                    getRegisterPresenter().sendRegisterCode(phone);
                    break;
                case R.id.bt_register_register:
                    // Resets the code button's label and sets its enabled state from the phone
                    // format alone before submitting.
                    getVerificationButton.setEnabled(PhoneUtils.isMobileNumber(phoneInput.getText().toString()));
                    getVerificationButton.setText("获取验证码");
                    phone = phoneInput.getText().toString();
                    code = verificationInput.getText().toString();
                    password1 = passwordInput.getText().toString();
                    password2 = confirmPasswordInput.getText().toString();
                    // Both password entries are passed as typed, and this class does not compare
                    // them.
                    getRegisterPresenter().register(phone, code, password1, password2);
                    break;
                case R.id.tv_register_login_byPassword:
                    // Finishing returns to whichever screen opened registration, such as the login
                    // screen, which stays open beneath it.
                    finish();
                    break;


            }
        }
    }

    // 用来监听输入框文本改变, 从而控制相应控件状态
    class RegisterInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 手机号输入正确, 获取验证码按钮才可按
            if (PhoneUtils.isMobileNumber(phoneInput.getText().toString())
                    && !countdownHelper.isRunning()) {
                // Enabled only when the phone text passes PhoneUtils.isMobileNumber and the
                // countdown is idle. Edits to any of the four fields trigger this check.
                getVerificationButton.setEnabled(true);
            } else {
                getVerificationButton.setEnabled(false);
            }
        }


        @Override
        public void afterTextChanged(Editable s) {

            // 所有输入框有输入值, 并且协议已勾选时, 注册按钮才可按
            if (phoneInput.length() > 0
                    && verificationInput.length() > 0 && passwordInput.length() > 0
                    && confirmPasswordInput.length() > 0 && agreementCheckBox.isChecked()) {
                registerButton.setEnabled(true);

            } else {
                registerButton.setEnabled(false);
            }
        }
    }
}
