/*
 * Rebinds the account email. The user requests a code for a new address, then submits the address
 * and the received code through an EmailUpdatePresenter. Code requests are throttled against a
 * timestamp read from AppConstants. One watcher on both inputs enables the get-code control for a
 * valid email, and the confirm control for a valid email plus any code. initBackButton shows a
 * single-button dialog whose OK goes through the same click listener as the two screen controls.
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
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.EmailUpdatePresenter;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.PhoneUtils;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

public class AccountUpdateEmailActivity extends BaseNormalActivity {

    private EditText emailInput;
    private EditText verificationInput;
    private TextView getCodeButton;
    private TextView okButton;
    private Dialog successDialog;
    /**
     * Stays null until a code request passes the throttle. After that it keeps the requested
     * address for the bind call.
     */
    private String emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are attached to views found in initData, which must be bound before this
        // runs.
        initListeners();
    }

    @Override
    public void initData() {
        emailInput = (EditText) findViewById(R.id.et_update_email_input);
        verificationInput = (EditText) findViewById(R.id.et_update_email_verification);
        getCodeButton = (TextView) findViewById(R.id.tv_update_email_get);
        okButton = (TextView) findViewById(R.id.tv_update_email_ok);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_email_layout;
    }

    @Override
    public String getTitleText() {
        return "换绑邮箱";
    }

    private EmailUpdatePresenter presenter;

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    /**
     * Built on the first click that reaches the presenter and reused afterward. Until then,
     * getListeners returns an array holding null.
     */
    private EmailUpdatePresenter getPresenter() {
        if (presenter == null) {
            presenter = new EmailUpdatePresenter();
            presenter
                    .setActivity(this)
                    .setListener(presenter)
                    .onDestroy();
        }
        return presenter;
    }

    private void initListeners() {
        EmailClickListener clickListener = new EmailClickListener();
        EmailTextWatcher emailTextWatcher = new EmailTextWatcher();

        getCodeButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

        emailInput.addTextChangedListener(emailTextWatcher);
        verificationInput.addTextChangedListener(emailTextWatcher);
    }

    /**
     * Builds a centred dialog from the single-button layout. It keeps the dialog in successDialog
     * so the OK click can dismiss it.
     */
    public void initBackButton() {
        View dialogContent = AppContext.inflateLayout(R.layout.single_botton_dialog_layout);
        TextView titleView = (TextView) dialogContent.findViewById(R.id.tv_custom_dialog_single_title);
        TextView okButton = (TextView) dialogContent.findViewById(R.id.tv_custom_dialog_single_ok);

        titleView.setText("验证码获取成功,请去新邮箱收件箱或垃圾箱中查看");
        // A new EmailClickListener works here because its tv_custom_dialog_single_ok branch reads
        // successDialog, and that field is assigned just below, before any click can arrive.
        okButton.setOnClickListener(new EmailClickListener());

        //创建弹框
        successDialog = LoadingDialogs.createDialog(this, dialogContent,
                Gravity.CENTER, false, false).show();

    }

    private class EmailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_update_email_get:
                    // The values are milliseconds, and 300000 is the five-minute window. A stored
                    // time 120000 ms before now shows a toast and sends nothing, while one 300001
                    // ms back lets the request through.
                    long emailCacheSize = AppConstants.imageCacheSize;
                    // 五分钟内不重复发送验证码
                    if (DateUtils.now() - emailCacheSize < 300000L) {
                        LoadingDialogs.showToast("验证码已发送,请去邮箱中查看");
                        return;
                    }
                    // emailText is set only here. bindEmail therefore uses the address a code was
                    // requested for, and the typed one only if none was requested on this screen.
                    emailText = emailInput.getText().toString();
                    getPresenter().sendEmailCode(emailText);
                    break;
                case R.id.tv_update_email_ok:
                    // Only emptiness is checked on click. The watcher already requires a valid
                    // email before this control is enabled.
                    String verificationCode = verificationInput.getText().toString();
                    if (TextUtils.isEmpty(verificationCode)) {
                        LoadingDialogs.showToast("请输入验证码");
                    } else {
                        getPresenter().bindEmail(emailText != null ? emailText
                                : emailInput.getText().toString(), verificationCode);
                    }
                    break;
                case R.id.tv_custom_dialog_single_ok:
                    successDialog.dismiss();
                    break;
            }
        }
    }

    private class EmailTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Code requests are enabled only for text that PhoneUtils accepts as an email. Edits
            // to the code field run this check again too.
            if (PhoneUtils.isEmail(emailInput.getText().toString())) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Confirming needs a valid email and a non-empty code. The format of the code is not
            // checked here.
            if (PhoneUtils.isEmail(emailInput.getText().toString()) && verificationInput.length() > 0) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    }
}
