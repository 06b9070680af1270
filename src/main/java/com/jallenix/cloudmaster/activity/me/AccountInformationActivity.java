/*
 * Shows the signed-in account's name, company, address, email, phone and Alipay binding, and sends
 * each row to the screen that edits it. initData binds the views, fills the name from the
 * launching intent and the phone from stored preferences, and attaches one shared click listener
 * to eight rows. It then requests the account from the server, whose reply overwrites those first
 * values. Every child screen starts with request code 1, so onActivityResult tells returned values
 * apart by result code alone and copies each into its row.
 */
package com.jallenix.cloudmaster.activity.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.account.AccountInfoResult;
import com.jallenix.cloudmaster.model.account.UpdateAccountPhoneModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.request.DataRequest;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Account settings, filled from the server. Each row opens its update or binding screen; the result codes below tell which
 * value came back. Any change is passed on to the "me" page as result 101.
 */
public class AccountInformationActivity extends BaseNormalActivity {

    public static final int RESULT_BIND_ALIPAY = 2001;
    public static final int RESULT_BIND_EMAIL = 2002;
    public static final int RESULT_UPDATE_EMAIL = 2003;
    public static final int RESULT_EDIT_PHONE = 2004;
    // the same results from the older binding screens
    public static final int ALIPAY_RESULT_CODE = RESULT_BIND_ALIPAY;
    public static final int EMAIL_RESULT_CODE = RESULT_BIND_EMAIL;
    public static final int RESULT_CODE_PHONE = RESULT_EDIT_PHONE;

    private TextView nameView;
    private TextView companyView;
    private TextView addressView;
    private TextView emailView;
    private TextView phoneView;
    private TextView alipayView;
    /**
     * Holds the email from the server or from the last email result; when it is empty or null the
     * email row opens the binding screen, otherwise the update screen.
     */
    private String email;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_information_layout;
    }

    @Override
    public String getTitleText() {
        return "账户信息";
    }

    @Override
    public BasePresenter[] getListeners() {
        return null;
    }

    @Override
    public void initData() {
        nameView = (TextView) findViewById(R.id.tv_account_info_name);
        companyView = (TextView) findViewById(R.id.tv_account_info_company);
        addressView = (TextView) findViewById(R.id.tv_account_info_address);
        emailView = (TextView) findViewById(R.id.tv_account_info_email);
        phoneView = (TextView) findViewById(R.id.tv_account_info_phone);
        alipayView = (TextView) findViewById(R.id.tv_account_info_alipay);
        nameView.setText(getIntent().getStringExtra("name"));
        // The stored phone is shown until the server reply replaces it.
        phoneView.setText(PreferenceHelper.getString(this, "ACCOUNTFILENAME", "PHONE"));
        RowClickListener listener = new RowClickListener();
        // All eight rows share one listener, which picks the target screen from the clicked view's
        // id.
        for (int id : new int[]{R.id.tv_account_info_name, R.id.tv_account_info_company, R.id.tv_account_info_address,
                R.id.tv_account_info_email, R.id.tv_account_info_phone, R.id.tv_account_info_alipay,
                R.id.tv_account_info_password, R.id.tv_account_info_about}) {
            findViewById(id).setOnClickListener(listener);
        }
        // Runs last, so the reply finds every view already bound.
        loadAccount();
    }

    private void loadAccount() {
        DataRequest.getInstance().loadUser(RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://api.example:10086/api/v1/Service/User/GetUserInfo", "id_v2",
                PreferenceHelper.getString(this, "ACCOUNTFILENAME", "UUID"))), new IndexedEventListener() {
            @Override
            public void onItemEvent(int method, int code, Object body) {
                // -100 is the code this callback treats as a network failure; nothing is parsed
                // then, and the rows keep their current text.
                if (code == -100) {
                    LoadingDialogs.showToast(R.string.network_request_error);
                    return;
                }
                // The reply carries the account's own fields, as after a phone update.
                UpdateAccountPhoneModel model = new Gson().fromJson((String) body, UpdateAccountPhoneModel.class);
                // State 1 fills the rows; state 2 only sends the app's broadcast action; any other
                // state shows the server's error text.
                if (model.getState() == 2) {
                    sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
                } else if (model.getState() != 1) {
                    LoadingDialogs.showToast(model.getError());
                } else {
                    AccountInfoResult info = model.getMsg();
                    nameView.setText(info.getName());
                    companyView.setText(info.getCompany());
                    addressView.setText(info.getAddress());
                    email = info.getEmail();
                    emailView.setText(email);
                    phoneView.setText(info.getPhone());
                    // Only whether an Alipay account exists is shown: a non-empty value becomes
                    // the "bound" label, and an empty or null value clears the row.
                    alipayView.setText(TextUtils.isEmpty(info.getAlipay()) ? "" : "已绑定");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK and data, each of name, company and address is replaced only when its
        // extra is present, so a screen returning just "company" leaves the other two as they
        // were. RESULT_OK is -1, so an OK result with null data matches none of the codes below
        // and returns without setting a result.
        if (resultCode == RESULT_OK && data != null) {
            nameView.setText(data.hasExtra("name") ? data.getStringExtra("name") : nameView.getText());
            companyView.setText(data.hasExtra("company") ? data.getStringExtra("company") : companyView.getText());
            addressView.setText(data.hasExtra("address") ? data.getStringExtra("address") : addressView.getText());
        } else if (resultCode == RESULT_BIND_EMAIL || resultCode == RESULT_UPDATE_EMAIL) {
            // Both email codes also refresh the cached email, so after a first binding the next
            // tap opens the update screen instead of binding again.
            email = data.getStringExtra("email");
            emailView.setText(email);
        } else if (resultCode == RESULT_EDIT_PHONE) {
            phoneView.setText(data.getStringExtra("phone"));
        } else if (resultCode == RESULT_BIND_ALIPAY) {
            alipayView.setText("已绑定");
        } else {
            // Any code not matched above, such as a cancelled child, leaves this screen's result
            // unset.
            return;
        }
        // Set after each handled result, so the caller sees 101 however many rows changed while
        // this screen was open.
        setResult(101);
    }

    private class RowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            // The name, company and address screens get the row's current text as an extra; the
            // others get no extras. Any id not listed, which here is the about row, falls to
            // default.
            switch (v.getId()) {
                case R.id.tv_account_info_name:
                    intent = new Intent(AccountInformationActivity.this, AccountUpdateNameActivity.class);
                    intent.putExtra("name", nameView.getText().toString());
                    break;
                case R.id.tv_account_info_company:
                    intent = new Intent(AccountInformationActivity.this, AccountUpdateCompanyActivity.class);
                    intent.putExtra("company", companyView.getText().toString());
                    break;
                case R.id.tv_account_info_address:
                    intent = new Intent(AccountInformationActivity.this, AccountUpdateAddressActivity.class);
                    intent.putExtra("address", addressView.getText().toString());
                    break;
                case R.id.tv_account_info_email:
                    intent = new Intent(AccountInformationActivity.this, TextUtils.isEmpty(email)
                            ? AccountBindingEmailActivity.class : AccountUpdateEmailActivity.class);
                    break;
                case R.id.tv_account_info_phone:
                    intent = new Intent(AccountInformationActivity.this, AccountUnBindingPhoneActivity.class);
                    break;
                case R.id.tv_account_info_alipay:
                    intent = new Intent(AccountInformationActivity.this, AccountBindingAliPayActivity.class);
                    break;
                case R.id.tv_account_info_password:
                    intent = new Intent(AccountInformationActivity.this, ForgetPasswordActivity.class);
                    break;
                default:
                    intent = new Intent(AccountInformationActivity.this, AboutActivity.class);
                    break;
            }
            startActivityForResult(intent, 1);
        }
    }
}
