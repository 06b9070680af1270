/*
 * Collects a withdrawal amount, name and account, confirms them in a dialog, and hands them to
 * WithdrawPresenter. The available balance shown comes from the "money" String extra. The submit
 * button is enabled only while all three fields hold text. Pressing it checks the amount and opens
 * a confirmation dialog, whose confirm button reads the fields again and calls withdraw.
 */
package com.jallenix.cloudmaster.activity.generalize;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.generalize.WithdrawPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DigitInputFilter;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

public class WithDrawActivity extends BaseNormalActivity {

    private TextView balanceView;
    private EditText amountEdit;
    private EditText nameEdit;
    private EditText accountEdit;
    private TextView extractButton;
    /**
     * Holds the most recent confirmation dialog; its cancel and confirm buttons dismiss it through
     * this field.
     */
    private Dialog dialog;

    private WithdrawPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle and showBalance use views assigned in initData, which must have run by this
        // point.
        initTitle();
        showBalance();
    }

    @Override
    public void initData() {
        balanceView = (TextView) findViewById(R.id.tv_with_draw_balance);
        amountEdit = (EditText) findViewById(R.id.et_with_draw_sum);
        nameEdit = (EditText) findViewById(R.id.et_with_draw_name);
        accountEdit = (EditText) findViewById(R.id.et_with_draw_account);
        extractButton = (TextView) findViewById(R.id.tv_with_draw_extract);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_with_draw_layout;
    }

    @Override
    public String getTitleText() {
        return "提现";
    }

    @Override
    public BasePresenter[] getListeners() {
        // Null until getPresenter first runs, which happens only when a withdrawal is confirmed.
        return new BasePresenter[]{presenter};
    }

    private WithdrawPresenter getPresenter() {
        // Built on the first confirmed withdrawal and reused afterwards.
        if (presenter == null) {
            presenter = new WithdrawPresenter();
            presenter
                    .setActivity(this)
                    .setListener(presenter)
                    .pause();
        }
        return presenter;
    }

    private void initTitle() {
        WithDrawClickListener clickListener = new WithDrawClickListener();
        extractButton.setOnClickListener(clickListener);
        // One watcher serves all three fields, because it rechecks every field whenever any one
        // changes.
        FormTextWatcher watcher = new FormTextWatcher();
        amountEdit.addTextChangedListener(watcher);
        nameEdit.addTextChangedListener(watcher);
        accountEdit.addTextChangedListener(watcher);

        //输入法相关
        DigitInputFilter filter = new DigitInputFilter();
        filter.setDecimalPlaces(2);
        // Setting the filters replaces any the layout declared, leaving only the two-decimal
        // DigitInputFilter on the amount field.
        amountEdit.setFilters(new InputFilter[]{filter});
    }

    /**
     * 显示提现账号确认对话框
     */
    private void showBindingDialog(String name, String account) {
        // Fills the dialog layout with the given name and account and relabels its bind button.
        View view = AppContext.inflateLayout(R.layout.alipay_bunding_dialog_hint_layout);
        TextView titleView = (TextView) view.findViewById(R.id.tv_bunding_alipay_title);
        TextView nameView = (TextView) view.findViewById(R.id.tv_bunding_alipay_aliPayName);
        TextView accountView = (TextView) view.findViewById(R.id.tv_bunding_alipay_aliPayAccount);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_bunding_alipay_cancel);
        TextView bindView = (TextView) view.findViewById(R.id.tv_bunding_alipay_bunding);

        titleView.setText("您提现的账号信息如下:");
        nameView.setText("姓名: " + name);
        accountView.setText("账号: " + account);
        bindView.setText("确定");

        // A fresh listener handles the dialog's two buttons, which are told apart from the submit
        // button by view id.
        WithDrawClickListener clickListener = new WithDrawClickListener();
        cancelView.setOnClickListener(clickListener);
        bindView.setOnClickListener(clickListener);
        // Stored so the button handlers can dismiss it.
        dialog = LoadingDialogs.buildDialog(this, view, Gravity.CENTER, true, true).show();
    }

    
    private void showBalance() {
        String money = getIntent().getStringExtra("money");
        // Shown as given; a missing extra appears as the text "null".
        balanceView.setText("可用余额￥" + money);
    }

    /**
     * 监听的相关内容
     */
    private class WithDrawClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_bunding_alipay_bunding:
                    // Confirm closes the dialog first, then re-reads the current field contents
                    // rather than the values shown in the dialog.
                    dialog.dismiss();
                    double amount = Double.valueOf(amountEdit.getText().toString());
                    String name = nameEdit.getText().toString();
                    String account = accountEdit.getText().toString();
                    getPresenter().withdraw(amount, name, account);
                    break;
                case R.id.tv_bunding_alipay_cancel:
                    dialog.dismiss();
                    break;
                case R.id.tv_with_draw_extract:
                    // Parsed from the field text; an entry such as "0.00" parses to zero and is
                    // rejected below.
                    double sum = Double.valueOf(amountEdit.getText().toString());
                    if (sum == 0) {
                        LoadingDialogs.showToast("请输入提现金额");
                        return;
                    }
                    if (sum < 0) {
                        LoadingDialogs.showToast("请输入正确的提现金额");
                        return;
                    }
                    String aliPayName = nameEdit.getText().toString();
                    String aliPayAccount = accountEdit.getText().toString();
                    // Only a positive amount reaches the confirmation, where the name and account
                    // are shown for checking.
                    showBindingDialog(aliPayName, aliPayAccount);
                    break;
            }

        }
    }

    /**
     * 表单的TextWatcher
     */
    private class FormTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit in any of the three fields, so clearing any one field disables
            // submit again.
            if (amountEdit.length() > 0 && nameEdit.length() > 0 && accountEdit.length() > 0) {
                extractButton.setEnabled(true);
            } else {
                extractButton.setEnabled(false);
            }
        }
    }

}
