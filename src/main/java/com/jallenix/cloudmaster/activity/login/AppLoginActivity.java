/*
 * Drives the login screen, which offers password login, SMS code login, and QQ and WeChat sign-in
 * through two presenters created on first use. One input field serves as both the password and the
 * SMS code field: switchLoginMode changes which buttons are visible and that field's input type,
 * and the visibility of getVerificationButton later decides which presenter call the login button
 * makes. One shared text watcher enables or shows the code button, the login button and the eye
 * icon based on the field contents and the SmsCountdown state. QQ results arrive through
 * onActivityResult, and WeChat results through static fields of WXEntryActivity that onResume
 * reads.
 */
package com.jallenix.cloudmaster.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseActivity;
import com.jallenix.cloudmaster.activity.me.UpdatePasswordMethodActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.login.LoginPresenter;
import com.jallenix.cloudmaster.login.ThirdPartyLoginPresenter;
import com.jallenix.cloudmaster.util.ActivityStack;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.PhoneUtils;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.utils.SmsCountdown;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.jallenix.cloudmaster.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;

/**
 * 登录页面
 */
public class AppLoginActivity extends BaseActivity {


    private ImageView qqLoginIcon;
    private ImageView weChatLoginIcon;
    private ImageView passwordVisibleIcon;
    private TextView registerText;
    private TextView forgotPasswordText;
    private EditText phoneInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button verificationLoginButton;
    private Button passwordLoginButton;
    private Button getVerificationButton;
    private Dialog messageDialog;
    private LoginPresenter loginPresenter;
    private ThirdPartyLoginPresenter thirdPartyPresenter;
    /**
     * Holds the last WeChat authorization code that onResume took from WXEntryActivity.
     */
    private String wxCode = "";
    /**
     * Bound to the get-code button in initData and driven through dispatchLifecycle. While
     * isRunning() is true, the input watcher keeps the get-code button disabled.
     */
    private SmsCountdown countdownHelper = new SmsCountdown(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.finishAll();
        // bindListeners dereferences view fields that are only assigned in initData, so those
        // lookups must already have run when this line is reached.
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //微信授权回调后, 进行登录请求
        if (WXEntryActivity.resp != null) {
            // 类型1为授权登录的回调
            if (WXEntryActivity.resp.getType() == 1
                    && WXEntryActivity.code != null) {
                wxCode = WXEntryActivity.code;
                // The static code is cleared right after it is copied, so a later onResume with
                // the same response does not send a second login with the same code.
                WXEntryActivity.code = null;
                getThirdPartyPresenter().loginByWeChatCode(wxCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispatchLifecycle(2);
    }

    /**
     * Activity回调, 用来获取第三方登录信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the Tencent SDK together with the presenter's listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, getThirdPartyPresenter().getUiListener());
        // For this one request/result code pair, the data is also passed to handleResultData with
        // the same listener.
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, getThirdPartyPresenter().getUiListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        // 初始化沉浸式状态栏
        ImmersionBar.a(this).b(false).c(false).a();
    }

    @Override
    public void initData() {
        qqLoginIcon = (ImageView) findViewById(R.id.iv_login_qq);
        weChatLoginIcon = (ImageView) findViewById(R.id.iv_login_weChat);
        passwordVisibleIcon = (ImageView) findViewById(R.id.iv_login_isShow);
        registerText = (TextView) findViewById(R.id.tv_login_register);
        phoneInput = (EditText) findViewById(R.id.et_login_phone);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.bt_login_login);
        verificationLoginButton = (Button) findViewById(R.id.bt_login_verification);
        passwordLoginButton = (Button) findViewById(R.id.bt_login_password);
        getVerificationButton = (Button) findViewById(R.id.bt_login_getVerification);
        forgotPasswordText = (TextView) findViewById(R.id.tv_giveUp_password);

        // Prefills the phone field from the "PHONE" key of the "ACCOUNTFILENAME" preferences.
        String phone = PreferenceHelper.getString(this, "ACCOUNTFILENAME", "PHONE");
        phoneInput.setText(phone);
        // Lets the countdown update this button's state while it runs.
        countdownHelper.setButton(getVerificationButton);
        // 默认为密码登录
        switchLoginMode(true);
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
        // Returns the field itself, so the array holds null until getLoginPresenter has been
        // called once.
        BasePresenter[] basePresenters = {loginPresenter};
        return basePresenters;
    }

    private LoginPresenter getLoginPresenter() {
        // Creates the presenter and wires it only on the first call. Later calls return the same
        // instance.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter();
            loginPresenter.setActivity(this).setListener(loginPresenter).onDestroy();
        }
        return loginPresenter;
    }

    private ThirdPartyLoginPresenter getThirdPartyPresenter() {
        if (thirdPartyPresenter == null) {
            thirdPartyPresenter = new ThirdPartyLoginPresenter();
            thirdPartyPresenter.setActivity(this).setListener(thirdPartyPresenter).onDestroy();
        }
        return thirdPartyPresenter;
    }

    private void bindListeners() {
        LoginClickListener clickListener = new LoginClickListener();
        LoginInputWatcher inputWatcher = new LoginInputWatcher();

        qqLoginIcon.setOnClickListener(clickListener);
        weChatLoginIcon.setOnClickListener(clickListener);
        passwordVisibleIcon.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);

        loginButton.setOnClickListener(clickListener);
        verificationLoginButton.setOnClickListener(clickListener);
        passwordLoginButton.setOnClickListener(clickListener);
        getVerificationButton.setOnClickListener(clickListener);
        forgotPasswordText.setOnClickListener(clickListener);

        passwordInput.addTextChangedListener(inputWatcher);
        phoneInput.addTextChangedListener(inputWatcher);
    }

    //根据用户登录方式, 设置相应的布局及相关功能
    private void switchLoginMode(boolean isPasswordMode) {
        // In password mode (true), the code button and the "password login" switch are hidden,
        // while the "code login" switch and the forgot-password link are shown. Code mode (false)
        // does the reverse.
        getVerificationButton.setVisibility(isPasswordMode ? View.GONE : View.VISIBLE);
        passwordLoginButton.setVisibility(isPasswordMode ? View.GONE : View.VISIBLE);
        verificationLoginButton.setVisibility(isPasswordMode ? View.VISIBLE : View.GONE);
        forgotPasswordText.setVisibility(isPasswordMode ? View.VISIBLE : View.GONE);
        // 输入框中有内容时, 才显示图标
        passwordVisibleIcon.setVisibility(isPasswordMode && passwordInput.length() > 0 ?
                View.VISIBLE : View.GONE);
        // Code mode uses a visible-password type, so the typed code stays readable without the eye
        // icon.
        passwordInput.setInputType(isPasswordMode
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Clearing the field fires the input watcher, which sees length 0, hides the eye icon and
        // disables the login button. This keeps text typed in one mode from being submitted in the
        // other.
        passwordInput.setText("");
        passwordInput.setHint(isPasswordMode ? "请输入密码" : "请输入验证码");
    }

    //用于密码可见状态切换
    private void togglePasswordVisibility() {
        // The icon's selected flag is the only record of whether the password is currently shown.
        // It is flipped first and then read back.
        passwordVisibleIcon.setSelected(!passwordVisibleIcon.isSelected());
        if (passwordVisibleIcon.isSelected()) {
            //设置密码可见
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Changing the input type can move the cursor, so it is placed back at the end. For
            // example, with "abc" the selection goes to index 3.
            Editable editable = passwordInput.getText();
            Selection.setSelection(editable, editable.length());
        } else {
            //设置密码不可见
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable editable = passwordInput.getText();
            Selection.setSelection(editable, editable.length());
        }
    }

    /**
     * This changes clickability, not enabled state. The watcher sets enabled separately, and the
     * button reacts only when both are true.
     */
    public void setCodeButtonClickable(boolean clickable) {
        getVerificationButton.setClickable(clickable);
    }

    //与SmsCountDown关联
    public void dispatchLifecycle(int stage) {
        // Stage 0 shows the resend state, 1 starts the countdown and 2 stops it. Any other value
        // does nothing. onDestroy uses stage 2.
        if (stage == 0) {
            countdownHelper.showResend();
        } else if (stage == 1) {
            countdownHelper.start();
        } else if (stage == 2) {
            countdownHelper.stop();
        }
    }

    /**
     * Builds a new one-button dialog on each call. Its OK view shares the click handler, whose
     * single_ok case dismisses messageDialog. The field keeps only the most recent dialog.
     */
    public void showMessageDialog(String message) {
        View dialogContentView = AppContext.inflateLayout(R.layout.single_botton_dialog_layout);
        TextView okButton = (TextView) dialogContentView.findViewById(R.id.tv_custom_dialog_single_ok);
        TextView titleText = (TextView) dialogContentView.findViewById(R.id.tv_custom_dialog_single_title);
        titleText.setText(message);
        okButton.setOnClickListener(new LoginClickListener());
        messageDialog = LoadingDialogs.create(this, dialogContentView, Gravity.CENTER,true,true).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_login_close;
    }

    @Override
    public int getTitleViewId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    //登录点击事件
    class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String phone, password;
            switch (v.getId()) {
                case R.id.bt_login_getVerification:
                    // 点击获取验证码
                    setCodeButtonClickable(false);
                    // The code button was made unclickable just above, so repeated taps cannot
                    // send duplicate requests. It stays unclickable until
                    // setCodeButtonClickable(true) is called.
                    phone = phoneInput.getText().toString();
                    getLoginPresenter().sendLoginCode(phone);
                    break;
                case R.id.bt_login_login:
                    phone = phoneInput.getText().toString();
                    password = passwordInput.getText().toString();
                    // 选择验证码登录
                    if (getVerificationButton.isShown()) {
                        // isShown() is true only in code mode, because switchLoginMode shows this
                        // button only then. In that mode the password field's text is sent as the
                        // SMS code.
                        getLoginPresenter().loginByCode(phone, password);
                    } else {
                        getLoginPresenter().login(phone, password);
                    }
                    break;
                case R.id.bt_login_password:
                    switchLoginMode(true);
                    break;
                case R.id.bt_login_verification:
                    switchLoginMode(false);
                    break;
                case R.id.iv_login_isShow:
                    togglePasswordVisibility();
                    break;
                case R.id.iv_login_qq:
                    getThirdPartyPresenter().loginByQq();
                    break;
                case R.id.iv_login_weChat:
                    getThirdPartyPresenter().requestWeChatAuth();
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    messageDialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_single_ok:
                    messageDialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    // Unlike the other dialog buttons, this one also closes the login screen after
                    // dismissing the dialog.
                    messageDialog.dismiss();
                    finish();
                    break;
                case R.id.tv_login_register:
                    // The register screen opens on top of this one, which stays open.
                    Intent intent = new Intent(AppLoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_giveUp_password:
                    Intent i = new Intent(AppLoginActivity.this, UpdatePasswordMethodActivity
                            .class);
                    startActivity(i);
                    break;
            }
        }
    }

    // 用来监听输入框文本改变, 从而控制相应控件状态
    class LoginInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * The watcher is attached to both fields, so typing in either one rechecks the phone text.
         * The code button is enabled only if PhoneUtils.isMobileNumber accepts the phone text and
         * no countdown is running.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 手机号输入正确且未在倒计时, 获取验证码按钮才可按
            if (PhoneUtils.isMobileNumber(phoneInput.getText().toString())
                    && !countdownHelper.isRunning()) {
                getVerificationButton.setEnabled(true);
            } else {
                getVerificationButton.setEnabled(false);
            }
        }


        /**
         * verificationLoginButton is visible only in password mode, so its isShown() serves as the
         * mode test. The eye icon therefore never appears in code mode.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // 按钮正在显示, 并且输入框有输入值, 才显示这个图标
            if (passwordInput.length() > 0 && verificationLoginButton.isShown()) {
                passwordVisibleIcon.setVisibility(View.VISIBLE);
            } else {
                passwordVisibleIcon.setVisibility(View.GONE);
            }

            //密码和手机号都有输入值时, 登录按钮才可按
            if (passwordInput.length() > 0
                    && phoneInput.length() > 0) {
                // Only emptiness is checked here, not the phone format. A single character in each
                // field is enough to enable login.
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }
}
