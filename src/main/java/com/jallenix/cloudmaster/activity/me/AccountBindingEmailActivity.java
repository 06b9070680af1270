/*
 * Binds an email address through a verification code: the user types an address, asks
 * EmailBindPresenter for a code, then submits that code. One InputWatcher on both fields enables
 * the get-code button while the address passes PhoneUtils.isEmail, and the bind button only when
 * the code field is also non-empty. ClickHandler dispatches clicks from both buttons and from the
 * dialog OK by view id. It refuses a new code request within five minutes of
 * AppConstants.emailCodeTime. The email field keeps the address a code was requested for.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.EmailBindPresenter;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.PhoneUtils;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

public class AccountBindingEmailActivity extends BaseNormalActivity {

    private EditText emailInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView bindButton;
    /**
     * Created and shown by initBackButton; null until that runs.
     */
    private Dialog successDialog;

    private EmailBindPresenter emailPresenter;
    /**
     * Null until a code is requested on this screen.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupListeners();
    }

    @Override
    public void initData() {
        emailInput = findViewById(R.id.et_bunding_email_input);
        codeInput = findViewById(R.id.et_bunding_email_verification);
        getCodeButton = findViewById(R.id.tv_bunding_email_get);
        bindButton = findViewById(R.id.tv_bunding_email_bunding);
    }

    /**
     * Created lazily, so emailPresenter stays null until the first click that needs it; the
     * presenter is also passed to itself as its listener.
     */
    private EmailBindPresenter getPresenter() {
        if (emailPresenter == null) {
            emailPresenter = new EmailBindPresenter();
            emailPresenter.setActivity(this).setListener(emailPresenter).onDetach();
        }
        return emailPresenter;
    }

    @Override
    public BasePresenter[] getListeners() {
        // The array holds null until getPresenter has run.
        return new BasePresenter[] {emailPresenter};
    }

    private void setupListeners() {
        ClickHandler handler = new ClickHandler();
        getCodeButton.setOnClickListener(handler);
        bindButton.setOnClickListener(handler);
        InputWatcher watcher = new InputWatcher();
        // The same watcher goes on both fields, because each button's enabled state depends on the
        // email text.
        emailInput.addTextChangedListener(watcher);
        codeInput.addTextChangedListener(watcher);
    }

    public void initBackButton() {
        // Builds and shows a single-button dialog saying the code was sent; its OK button
        // dismisses it through ClickHandler's tv_custom_dialog_single_ok case.
        View dialogView = AppContext.inflateLayout(R.layout.single_botton_dialog_layout);
        TextView title = dialogView.findViewById(R.id.tv_custom_dialog_single_title);
        TextView ok = dialogView.findViewById(R.id.tv_custom_dialog_single_ok);
        title.setText("验证码获取成功,请去邮箱收件箱或垃圾箱中查看");
        ok.setOnClickListener(new ClickHandler());
        successDialog = LoadingDialogs.buildViewDialog(this, dialogView, Gravity.CENTER, false, false).show();
    }

    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit of either field and always reads the email field, so typing in
            // the code field rechecks the address too.
            if  (PhoneUtils.isEmail(emailInput.getText().toString())) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The bind button needs both a valid address and at least one character of code.
            if  (PhoneUtils.isEmail(emailInput.getText().toString()) && codeInput.length() > 0) {
                bindButton.setEnabled(true);
            } else {
                bindButton.setEnabled(false);
            }
        }
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                case R.id.tv_bunding_email_get:
                    long now = DateUtils.now();
                    // Requests are refused with a toast for 5 minutes (1000 * 60 * 5 = 300000 ms)
                    // after the time held in AppConstants.emailCodeTime.
                    if (now - AppConstants.emailCodeTime < 1000 * 60 * 5) {
                        LoadingDialogs.showToast("验证码已发送,请去邮箱中查看");
                        return;
                    }
                    // Saved before the request, so the later bind step uses this address even if
                    // the field is edited afterwards.
                    email = emailInput.getText().toString();
                    getPresenter().onEmailEntered(email);
                    break;
                case R.id.tv_bunding_email_bunding:
                    String code = codeInput.getText().toString();
                    // An empty code is stopped here with a toast before it reaches the presenter.
                    if (TextUtils.isEmpty(code)) {
                        LoadingDialogs.showToast("请输入验证码");
                        return;
                    }
                    // The address a code was requested for on this screen, else the typed one.
                    getPresenter().submitEmailCode(email != null ? email
                            : emailInput.getText().toString(), code);
                    break;
                case R.id.tv_custom_dialog_single_ok:
                    successDialog.dismiss();
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bunding_email_layout;
    }

    @Override
    public String getTitleText() {
        return "绑定邮箱";
    }
}
