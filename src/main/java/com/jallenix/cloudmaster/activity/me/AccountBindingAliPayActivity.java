/*
 * Lets the user enter a payment account holder name and the account twice, checks the entries,
 * shows a dialog echoing them, and only on confirmation passes them to
 * AlipayBindPresenter.bindAlipay. The OK button and both dialog buttons share ClickHandler, which
 * dispatches on view id. boundName and boundAccount carry the checked values from the form step to
 * the dialog and then to the bind call. initData must run before initTitle, which uses okButton.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.AlipayBindPresenter;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

public class AccountBindingAliPayActivity extends BaseNormalActivity {
    private TextView okButton;
    private EditText nameInput;
    private EditText accountInput;
    private EditText accountConfirmInput;
    /**
     * Set only after every check in the OK branch passes; read by the dialog text and by the bind
     * call.
     */
    private String boundName;
    private String boundAccount;

    /**
     * Null until the first confirm dialog, and replaced each time the OK checks pass.
     */
    private Dialog confirmDialog;

    private AlipayBindPresenter aliPayPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public void initData() {
        okButton = findViewById(R.id.tv_bunding_alipay_ok);
        nameInput = findViewById(R.id.et_bunding_alipay_name);
        accountInput = findViewById(R.id.et_bunding_alipay_account);
        accountConfirmInput = findViewById(R.id.et_bunding_alipay_accountOk);
    }

    /**
     * Created on first use, so aliPayPresenter stays null until a click reaches the bind step; the
     * presenter is also passed to itself as its listener.
     */
    private AlipayBindPresenter getPresenter() {
        if (aliPayPresenter == null) {
            aliPayPresenter = new AlipayBindPresenter();
            aliPayPresenter.setActivity(this).setListener(aliPayPresenter)
                    .onDetach();
        }
        return aliPayPresenter;
    }

    @Override
    public BasePresenter[] getListeners() {
        // The array holds null until getPresenter has created the presenter.
        return new BasePresenter[] {aliPayPresenter};
    }

    private void initTitle() {
        ClickHandler handler = new ClickHandler();
        okButton.setOnClickListener(handler);
    }
    /**
     * 自定义对话框
     */
    private void showConfirmDialog() {
        View dialogView = AppContext.inflateLayout(R.layout.alipay_bunding_dialog_hint_layout);
        TextView dialogTitle = dialogView.findViewById(R.id.tv_bunding_alipay_title);
        TextView dialogName = dialogView.findViewById(R.id.tv_bunding_alipay_aliPayName);
        TextView dialogAccount = dialogView.findViewById(R.id.tv_bunding_alipay_aliPayAccount);
        TextView dialogCancel = dialogView.findViewById(R.id.tv_bunding_alipay_cancel);
        TextView dialogBunding = dialogView.findViewById(R.id.tv_bunding_alipay_bunding);
        dialogTitle.setText("您绑定的支付宝信息如下:");
        dialogName.setText("姓名: " + boundName);
        dialogAccount.setText("账号: " + boundAccount);
        ClickHandler handler = new ClickHandler();
        dialogCancel.setOnClickListener(handler);
        dialogBunding.setOnClickListener(handler);
        // A fresh view and dialog are built on each call, and the dismiss calls in ClickHandler
        // act on the latest one.
        confirmDialog = LoadingDialogs.buildViewDialog(this, dialogView, Gravity.CENTER, true, true).show();
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                case R.id.tv_bunding_alipay_bunding:
                    // Confirming closes the dialog first, then submits the stored name and
                    // account.
                    confirmDialog.dismiss();
                    getPresenter().bindAlipay(boundName, boundAccount);
                    break;
                case R.id.tv_bunding_alipay_cancel:
                    confirmDialog.dismiss();
                    break;
                case R.id.tv_bunding_alipay_ok:
                    // Checks run in order and stop at the first failure with a toast: name,
                    // account, repeated account, then equality. Example: account "abc" with
                    // confirmation "abd" gives the mismatch toast and no dialog.
                    String name = nameInput.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        LoadingDialogs.showToast("请输入支付宝姓名");
                        return;
                    }
                    String account = accountInput.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        LoadingDialogs.showToast("请输入支付宝账号");
                        return;
                    }
                    String accountOK = accountConfirmInput.getText().toString();
                    if (TextUtils.isEmpty(accountOK)) {
                        LoadingDialogs.showToast("请重新输入一遍支付宝账号");
                        return;
                    }
                    // The comparison is exact String equality, so extra spaces or case differences
                    // count as a mismatch.
                    if (!account.equals(accountOK)) {
                        LoadingDialogs.showToast("支付宝账号输入不一致,请重新输入");
                        return;
                    }
                    boundName = name;
                    boundAccount = account;
                    showConfirmDialog();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    confirmDialog.dismiss();
                    finish();
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    confirmDialog.dismiss();
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bunding_alipay_layout;
    }

    @Override
    public String getTitleText() {
        return "支付宝绑定";
    }
}
