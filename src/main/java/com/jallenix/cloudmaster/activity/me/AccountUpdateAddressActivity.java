/*
 * Edits the account address. The current value arrives as the "address" extra and prefills the
 * input. A watcher enables the submit control only while the input has text. A click sends the
 * text as the "address" field through an UpdateAccountInfoPresenter that is built on first use.
 */
package com.jallenix.cloudmaster.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.UpdateAccountInfoPresenter;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

public class AccountUpdateAddressActivity extends BaseNormalActivity {
    private EditText addressInput;
    private TextView submitButton;
    /**
     * Holds the text read on the last submit click. It is written on every click, whether or not
     * the text passes the empty check.
     */
    private String addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public void initData() {
        addressInput = (EditText) findViewById(R.id.et_setting_address_input);
        submitButton = (TextView) findViewById(R.id.tv_setting_updateAddress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_account_address_layout;
    }

    @Override
    public String getTitleText() {
        return "修改地址";
    }

    private UpdateAccountInfoPresenter presenter;

    /**
     * The presenter is created only when a non-empty address is submitted, so this array holds
     * null until then.
     */
    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    private UpdateAccountInfoPresenter getPresenter() {
        if (presenter == null) {
            presenter = new UpdateAccountInfoPresenter();
            presenter.setActivity(this).setListener(presenter).onDestroy();
        }
        return presenter;
    }

    private void initTitle() {
        Intent intent = getIntent();
        String oldAddress = intent.getStringExtra("address");
        // The prefill happens before the watcher is attached, so it does not change the submit
        // control. The control starts in whatever enabled state the layout gives it.
        addressInput.setText(oldAddress);
        AddressClickListener clickListener = new AddressClickListener();
        submitButton.setOnClickListener(clickListener);

        addressInput.addTextChangedListener(new AddressTextWatcher());
    }

    private class AddressClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_setting_updateAddress:
                    addressText = addressInput.getText().toString();
                    // Empty text only shows a toast. Any non-empty text, including text of only
                    // spaces, goes to the presenter unchanged.
                    if (TextUtils.isEmpty(addressText)) {
                        LoadingDialogs.showToast("地址不能为空");
                    } else {
                        getPresenter().updateAccountInfo("address", addressText);
                    }
                    break;
            }
        }
    }

    private class AddressTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any length above zero enables submit. This screen applies no upper or lower length
            // limit.
            if (addressInput.length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
}
