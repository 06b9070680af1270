package com.jallenix.cloudmaster.activity.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.PreferenceHelper;

/**
 * Account settings. Each row opens its update or binding screen; the result codes below tell which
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
        phoneView.setText(PreferenceHelper.getString(this, "ACCOUNTFILENAME", "PHONE"));
        RowClickListener listener = new RowClickListener();
        for (int id : new int[]{R.id.tv_account_info_name, R.id.tv_account_info_company, R.id.tv_account_info_address,
                R.id.tv_account_info_email, R.id.tv_account_info_phone, R.id.tv_account_info_alipay,
                R.id.tv_account_info_password, R.id.tv_account_info_about}) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            nameView.setText(data.hasExtra("name") ? data.getStringExtra("name") : nameView.getText());
            companyView.setText(data.hasExtra("company") ? data.getStringExtra("company") : companyView.getText());
            addressView.setText(data.hasExtra("address") ? data.getStringExtra("address") : addressView.getText());
        } else if (resultCode == RESULT_BIND_EMAIL || resultCode == RESULT_UPDATE_EMAIL) {
            email = data.getStringExtra("email");
            emailView.setText(email);
        } else if (resultCode == RESULT_EDIT_PHONE) {
            phoneView.setText(data.getStringExtra("phone"));
        } else if (resultCode == RESULT_BIND_ALIPAY) {
            alipayView.setText("已绑定");
        } else {
            return;
        }
        setResult(101);
    }

    private class RowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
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
