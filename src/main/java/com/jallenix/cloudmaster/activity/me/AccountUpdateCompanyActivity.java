/*
 * Edits the account's company name. The old value arrives as the "company" extra and prefills the
 * input. A watcher enables the submit control while the input has any text. A click checks that
 * the text is non-empty and 5 to 25 characters long, and only then sends it as the "company" field
 * through an UpdateAccountInfoPresenter created on first use.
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

public class AccountUpdateCompanyActivity extends BaseNormalActivity {

    private EditText companyInput;
    private TextView submitButton;
    /**
     * Holds the text read on the last submit click, including text that then failed validation.
     */
    private String companyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public void initData() {
        companyInput = (EditText) findViewById(R.id.et_setting_company_input);
        submitButton = (TextView) findViewById(R.id.tv_setting_updateCompany);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_account_company_layout;
    }

    @Override
    public String getTitleText() {
        return "修改公司名";
    }
    private UpdateAccountInfoPresenter presenter;

    /**
     * The presenter exists only after the first valid submission, so this array holds null until
     * then.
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
        String oldCompany = intent.getStringExtra("company");
        // The text is set before the watcher is attached, so the prefill does not toggle the
        // submit control.
        companyInput.setText(oldCompany);
        CompanyClickListener clickListener = new CompanyClickListener();
        submitButton.setOnClickListener(clickListener);

        companyInput.addTextChangedListener(new CompanyTextWatcher());
    }

    private class CompanyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_setting_updateCompany:
                    companyText = companyInput.getText().toString();
                    if (TextUtils.isEmpty(companyText)) {
                        LoadingDialogs.showToast("公司名不能为空");
                    } else if (companyText.length() < 5 || companyText.length() > 25) {
                        LoadingDialogs.showToast("公司名长度不符合要求");
                    } else {
                        getPresenter().updateAccountInfo("company", companyText);
                    }
                    break;
            }
        }
    }

    private class CompanyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptiness is checked here. A three-character name still enables the control,
            // and the length rule rejects it when clicked.
            if (companyInput.length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
}
