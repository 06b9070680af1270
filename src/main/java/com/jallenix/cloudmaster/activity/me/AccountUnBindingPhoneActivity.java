/*
 * Lets the user change the bound phone number. The user types a new number, requests an SMS code,
 * then submits number and code together through a PhoneUpdatePresenter. An SmsCountdown tied to
 * the send button tracks the resend wait, and onCountdownState lets callers show resend, start it
 * or stop it. One TextWatcher on both inputs keeps the two buttons' enabled state in step with the
 * typed text. It also checks the countdown, so the send button stays disabled while the countdown
 * runs.
 */
package com.jallenix.cloudmaster.activity.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.PhoneUpdatePresenter;
import com.jallenix.cloudmaster.util.PhoneUtils;
import com.jallenix.cloudmaster.utils.SmsCountdown;

public class AccountUnBindingPhoneActivity extends BaseNormalActivity {

    private Button sendCodeButton;
    private EditText phoneInput;
    private EditText verificationInput;
    private TextView unbindButton;
    private SmsCountdown countdownHelper;

    /**
     * Created in the constructor, before any view exists. The button it drives is handed over
     * later, in initData.
     */
    public AccountUnBindingPhoneActivity() {
        countdownHelper = new SmsCountdown(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public void initData() {
        phoneInput = (EditText) findViewById(R.id.et_bunding_phone_newPhone);
        sendCodeButton = (Button) findViewById(R.id.bt_bunding_phone_verification);
        verificationInput = (EditText) findViewById(R.id.et_bunding_phone_verification);
        unbindButton = (TextView) findViewById(R.id.tv_me_setting_unbunding_phone);
        // Links the countdown to the send button. This must happen before any onCountdownState
        // call reaches the helper.
        countdownHelper.setButton(sendCodeButton);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_phone_number_layout;
    }

    @Override
    public String getTitleText() {
        return "换绑手机";
    }

    private PhoneUpdatePresenter presenter;

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    /**
     * Created lazily on the first button click and reused afterward. Before that, getListeners
     * hands out an array holding null.
     */
    private PhoneUpdatePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PhoneUpdatePresenter();
            presenter
                    .setActivity(this)
                    .setListener(presenter)
                    .onDestroy();
        }
        return presenter;
    }

    /**
     * Attaches listeners to views found in initData, so those fields must already be set when
     * onCreate calls this.
     */
    private void initTitle() {
        PhoneClickListener clickListener = new PhoneClickListener();
        sendCodeButton.setOnClickListener(clickListener);
        unbindButton.setOnClickListener(clickListener);

        PhoneInputWatcher inputWatcher = new PhoneInputWatcher();
        phoneInput.addTextChangedListener(inputWatcher);
        verificationInput.addTextChangedListener(inputWatcher);
    }

    /**
     * State 0 shows the resend state, 1 starts the countdown and 2 stops it. Any other value is
     * ignored.
     */
    public void onCountdownState(int state) {
        if (state == 0) {
            countdownHelper.showResend();
        } else if (state == 1) {
            countdownHelper.start();
        } else if (state == 2) {
            countdownHelper.stop();
        }
    }

    private class PhoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_bunding_phone_verification:
                    // Only the number is sent here. Whether this button can be pressed at all
                    // depends on the enabled state the watcher sets.
                    String newPhoneText = phoneInput.getText().toString();
                    getPresenter().submitPhone(newPhoneText);
                    break;
                case R.id.tv_me_setting_unbunding_phone:
                    String newPhone = phoneInput.getText().toString();
                    String verificationCode = verificationInput.getText().toString();
                    getPresenter().submitPhoneWithCode(newPhone,verificationCode);
                    break;
            }
        }
    }

    private class PhoneInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs for edits in either field. The send button needs a valid mobile number and an
            // idle countdown, so a valid number typed during a countdown still leaves it disabled.
            if (PhoneUtils.isMobileNumber(phoneInput.getText().toString()) && !countdownHelper.isRunning()) {
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Submitting needs a valid mobile number and a non-empty code. The code's content is
            // not checked here.
            if (phoneInput.length() > 0 && PhoneUtils.isMobileNumber(phoneInput.getText().toString()) && verificationInput.length() > 0) {
                unbindButton.setEnabled(true);
            } else {
                unbindButton.setEnabled(false);
            }
        }
    }
}
