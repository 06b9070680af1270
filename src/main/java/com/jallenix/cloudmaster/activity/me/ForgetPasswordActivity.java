/*
 * Lets the user change a password by entering the old one and the new one twice. One
 * PasswordTextWatcher enables the submit button only while all three fields are non-empty.
 * ButtonClickListener checks the inputs again before passing them to the lazily created
 * UpdatePasswordPresenter. showSuccessDialog shows a dialog whose login button goes to the same
 * listener, which dismisses the dialog and opens AppLoginActivity. The forget button opens
 * UpdatePasswordMethodActivity instead, and setListeners runs after super.onCreate because it uses
 * the views that initData assigns.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.content.Intent;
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
import com.jallenix.cloudmaster.activity.login.AppLoginActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.UpdatePasswordPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

public class ForgetPasswordActivity extends BaseNormalActivity {

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private EditText oldPasswordInput;
    private TextView submitButton;
    private TextView forgetButton;

    /**
     * Set only by showSuccessDialog; the login-button case dismisses it, so that case relies on
     * the dialog having been shown first.
     */
    private Dialog dialog;
    /**
     * Stays null until the first submit that passes every check calls getPresenter.
     */
    private UpdatePasswordPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListeners();
    }

    @Override
    public void initData() {
        submitButton = findViewById(R.id.tv_update_password_ok);
        forgetButton = findViewById(R.id.tv_update_password_forget);
        oldPasswordInput = findViewById(R.id.et_update_password_old);
        newPasswordInput = findViewById(R.id.et_update_password_new1);
        confirmPasswordInput = findViewById(R.id.et_update_password_new2);

    }

    @Override
    public BasePresenter[] getListeners() {
        // The array's only element is null until getPresenter has run, that is, before a submit
        // that passes the checks.
        return new BasePresenter[]{presenter};
    }

    private UpdatePasswordPresenter getPresenter() {
        // Created once and reused, so repeated submits go through the same presenter; it is
        // registered as its own listener before init.
        if (presenter == null){
            presenter = new UpdatePasswordPresenter();
            presenter
                    .setActivity(this)
                    .setListener(presenter)
                    .init();
        }
        return presenter;
    }

    private void setListeners() {
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        // One watcher serves all three fields because afterTextChanged ignores which field changed
        // and rechecks every length.
        PasswordTextWatcher passwordTextWatcherNew1 = new PasswordTextWatcher();

        submitButton.setOnClickListener(buttonClickListener);
        forgetButton.setOnClickListener(buttonClickListener);

        newPasswordInput.addTextChangedListener(passwordTextWatcherNew1);
        confirmPasswordInput.addTextChangedListener(passwordTextWatcherNew1);
        oldPasswordInput.addTextChangedListener(passwordTextWatcherNew1);
    }

    public void showSuccessDialog() {
        View view = AppContext.inflateLayout(R.layout.update_password_success_layout);
        TextView loginButton = view.findViewById(R.id.tv_update_password_login);
        // A new ButtonClickListener works here because the listener holds no state; its switch
        // picks the case by view id.
        loginButton.setOnClickListener(new ButtonClickListener());
        // Kept in the field so the login button's click can dismiss it before starting
        // AppLoginActivity.
        dialog = LoadingDialogs.showCustomDialog(this, view, Gravity.CENTER, false, false).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password_layout;
    }

    @Override
    public String getTitleText() {
        return "修改密码";
    }

    private class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with the old and new fields filled but the confirm field empty, the button
            // stays disabled; typing one character into the confirm field enables it.
            if (newPasswordInput.length() > 0 && confirmPasswordInput.length() > 0 && oldPasswordInput.length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            String oldPassword, newPassword, confirmPassword;
            switch (v.getId()) {

                case R.id.tv_update_password_login:
                    dialog.dismiss();
                    intent = new Intent(ForgetPasswordActivity.this, AppLoginActivity.class);
                    startActivity(intent);
                    break;

                case R.id.iv_actionbar_back:
                    finish();
                    break;

                case R.id.tv_update_password_ok:
                    // These checks repeat the watcher's rule but give a separate toast for each
                    // empty field, tested in the order old, new, confirm.
                    oldPassword = oldPasswordInput.getText().toString();
                    if (TextUtils.isEmpty(oldPassword)) {
                        LoadingDialogs.showToast("请输入原密码");
                        return;
                    }
                    newPassword = newPasswordInput.getText().toString();
                    if (TextUtils.isEmpty(newPassword)) {
                        LoadingDialogs.showToast("请输入新密码");
                        return;
                    }
                    confirmPassword = confirmPasswordInput.getText().toString();
                    if (TextUtils.isEmpty(confirmPassword)) {
                        LoadingDialogs.showToast("请重新输入一遍新密码");
                        return;
                    }

                    // The comparison is exact, case and spaces included: "abc1" and "abc1 "
                    // differ, so the mismatch toast shows and the presenter is not called.
                    if (!newPassword.equals(confirmPassword)) {
                        LoadingDialogs.showToast("新密码输入不一致,请重新输入");
                        return;
                    }
                    // Only the old and new passwords go to the presenter; the confirmation serves
                    // only the equality check above.
                    getPresenter().updatePassword(oldPassword, newPassword);
                    break;

                case R.id.tv_update_password_forget:
                    intent = new Intent(ForgetPasswordActivity.this, UpdatePasswordMethodActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    }
}
