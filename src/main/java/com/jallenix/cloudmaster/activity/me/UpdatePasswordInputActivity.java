/*
 * Lets the user set a new password after verification. The email, phone and verification code
 * arrive as intent extras. They are passed with the new password to the presenter's updatePassword
 * once both inputs are filled and equal. A watcher keeps the submit button enabled only while both
 * fields are non-empty. showSuccessDialog offers a button that opens the login screen.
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

/**
 * 修改密码(输入密码)界面
 */

public class UpdatePasswordInputActivity extends BaseNormalActivity {
    /**
     * Created lazily by getPasswordPresenter, so it stays null until a submit passes validation.
     */
    private UpdatePasswordPresenter passwordPresenter;//密码修改P层

    private EditText passwordInput;//密码输入
    private EditText confirmInput;//重复密码输入
    private TextView submitButton;//提交按钮
    private Dialog successDialog;//修改成功对话框

    /**
     * email, phone and verifyCode are filled once by readIntentExtras and are null when the
     * matching extra is absent.
     */
    private String email;//邮箱
    private String verifyCode;//验证码
    private String phone;

    //初始化加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_password_input_layout;
    }

    @Override
    public String getTitleText() {
        return "修改密码";
    }

    //初始化View绑定
    @Override
    public void initData() {
        passwordInput = (EditText) findViewById(R.id.et_update_password_input1);
        confirmInput = (EditText) findViewById(R.id.et_update_password_input2);
        submitButton = (TextView) findViewById(R.id.tv_update_password_ok);
    }

    /**
     * 返回本界面使用的P层
     */
    @Override
    public BasePresenter[] getListeners() {
        // Returns the field as it stands, so it is non-null only after getPasswordPresenter has
        // run once.
        return new BasePresenter[]{passwordPresenter};
    }

    //密码修改P层
    private UpdatePasswordPresenter getPasswordPresenter() {
        // Creates and configures the presenter once; later calls reuse it.
        if (passwordPresenter == null) {
            passwordPresenter = new UpdatePasswordPresenter();
            passwordPresenter.setActivity(this).setListener(passwordPresenter).onDestroy();
        }
        return passwordPresenter;
    }

    //初始化加载
    private void setup() {
        bindListeners();
        readIntentExtras();
    }

    //绑定监听事件
    private void bindListeners() {
        UpdatePasswordClickListener clickListener = new
                UpdatePasswordClickListener();
        submitButton.setOnClickListener(clickListener);

        PasswordTextWatcher textWatcher = new PasswordTextWatcher();
        // One watcher on both fields, because the button state depends on both lengths together.
        passwordInput.addTextChangedListener(textWatcher);
        confirmInput.addTextChangedListener(textWatcher);
    }

    //读取intent中的邮箱、手机号和验证码
    private void readIntentExtras() {
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        phone = intent.getStringExtra("phone");
        verifyCode = intent.getStringExtra("code");
    }


    /**
     * 显示修改密码成功对话框
     */
    public void showSuccessDialog() {
        View view = AppContext.inflateLayout(R.layout.update_password_success_layout);
        TextView loginButton = (TextView) view.findViewById(R.id.tv_update_password_login);
        // A new click listener instance; the button's id routes it to the login branch.
        loginButton.setOnClickListener(new UpdatePasswordClickListener());
        successDialog = LoadingDialogs.buildDialog(this, view, Gravity.CENTER, false, false).show();
    }


    /**
     * 密码输入监听
     */
    private class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: text in the first field only leaves the confirm length at 0, so submit
            // stays disabled until both hold at least one character.
            if (passwordInput.length() <= 0 || confirmInput.length() <=
                    0) {
                submitButton.setEnabled(false);
                return;
            }
            submitButton.setEnabled(true);
        }
    }

    private class UpdatePasswordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Handles both the submit button and the success dialog's login button.
            switch (v.getId()) {
                case R.id.tv_update_password_ok:
                    // Checks run in order: empty password, empty confirmation, then mismatch; the
                    // first failure shows a toast and stops.
                    String password = passwordInput.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        LoadingDialogs.showToast("请输入密码");
                        break;
                    }
                    String confirmPassword = confirmInput.getText().toString();
                    if (TextUtils.isEmpty(confirmPassword)) {
                        LoadingDialogs.showToast("请输入确认密码");
                        break;
                    }
                    // The comparison is exact, including case and spaces; only a match reaches
                    // updatePassword with the extras read at startup.
                    if (!password.equals(confirmPassword)) {
                        LoadingDialogs.showToast("密码输入不一致,请重新输入");
                        break;
                    }
                    //修改密码
                    getPasswordPresenter().updatePassword(email, phone, verifyCode, password);
                    break;
                case R.id.tv_update_password_login:
                    // Dismisses the dialog and opens the login screen; this activity is not
                    // finished here.
                    successDialog.dismiss();
                    Intent intent = new Intent(UpdatePasswordInputActivity
                            .this, AppLoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

}
