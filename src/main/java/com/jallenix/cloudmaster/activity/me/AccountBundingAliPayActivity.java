/*
 * Lets the user attach a payout account by typing a real name and the account twice, then
 * confirming both values in a dialog before they are posted with the session token to the
 * update-user endpoint. One BindingClickListener class handles clicks from the screen and from
 * both dialogs by switching on the view id, and the shared dialog field holds whichever dialog is
 * currently showing, so clicks and the network callback dismiss through it. A response with state
 * 1 sets ALIPAY_RESULT_CODE and finishes, state 2 sends the app-wide action broadcast, and any
 * other state shows the server's error text. The back key opens a cancel dialog instead of
 * leaving, and the screen is added to ActivityRegistry in onStart and removed in onDestroy.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.tools.HttpClient;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 账户消息里支付宝账户绑定Activity*/
public class AccountBundingAliPayActivity extends BaseCompatActivity{

    private ImageView backIcon;
    private TextView titleView;
    private TextView bindButton;
    private EditText nameInput;
    private EditText accountInput;
    private EditText accountConfirmInput;

    /**
     * Holds only the most recently shown dialog; each show method overwrites it, and every dismiss
     * call below closes whatever this currently references.
     */
    private Dialog dialog;
    //用户支付宝输入的信息
    private String realName;
    /**
     * Null until the OK button passes validation; showConfirmDialog and submitBinding read these
     * values rather than the input fields.
     */
    private String alipayAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bunding_alipay_layout);
        initViews();
        setListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityRegistry.addActivity(this);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of a back press opens the cancel dialog; returning true for every
        // key skips super.onKeyUp, which is where the framework's default back handling would
        // finish the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
            showCancelDialog();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeActivity(this);
    }

    private void initViews() {
        backIcon = findViewById(R.id.iv_actionbar_back);
        titleView = findViewById(R.id.tv_actionbar_title);
        bindButton =findViewById(R.id.tv_bunding_alipay_ok);
        nameInput = findViewById(R.id.et_bunding_alipay_name);
        accountInput = findViewById(R.id.et_bunding_alipay_account);
        accountConfirmInput = findViewById(R.id.et_bunding_alipay_accountOk);

        titleView.setText("\u652f\u4ed8\u5b9d\u7ed1\u5b9a");
    }

    private void setListeners() {
        // One listener instance can serve both views because onClick dispatches on the id of the
        // clicked view.
        BindingClickListener listener = new BindingClickListener();
        backIcon.setOnClickListener(listener);
        bindButton.setOnClickListener(listener);
    }


    /***
     * 如果用户点击了返回键,则跳出对话框,询问是否退出绑定*/
    private void showCancelDialog() {
        // A new dialog view is inflated on each call, and its cancel and ok ids route to the
        // dismiss-only and dismiss-and-finish cases of the listener.
        View dialogView = AppUtils.inflate(R.layout.custom_hint_dialog_view_layout);
        TextView title = dialogView.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancel = dialogView.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView ok = dialogView.findViewById(R.id.tv_custom_dialog_view_ok);

        title.setText("\u786e\u5b9a\u653e\u5f03\u7ed1\u5b9a\u652f\u4ed8\u5b9d");
        ok.setText("\u786e\u5b9a");
        BindingClickListener listener = new BindingClickListener();
        cancel.setOnClickListener(listener);
        ok.setOnClickListener(listener);

        // Reassigning dialog here is what lets the cancel and ok cases dismiss this particular
        // dialog.
        dialog = LoadingDialogs.createCustomDialog(this,dialogView, Gravity.CENTER,
                true,true).show();
    }
    /**
     * 显示最终的确认对话框,意味着是否绑定用户的支付宝*/
    private void showConfirmDialog() {
        View dialogView = AppUtils.inflate(R.layout.alipay_bunding_dialog_hint_layout);
        TextView titleText = dialogView.findViewById(R.id.tv_bunding_alipay_title);
        TextView nameText = dialogView.findViewById(R.id.tv_bunding_alipay_aliPayName);
        TextView accountText = dialogView.findViewById(R.id.tv_bunding_alipay_aliPayAccount);
        TextView cancelButton = dialogView.findViewById(R.id.tv_bunding_alipay_cancel);
        TextView bindingButton = dialogView.findViewById(R.id.tv_bunding_alipay_bunding);
        titleText.setText("\u60a8\u7ed1\u5b9a\u7684\u652f\u4ed8\u5b9d\u4fe1\u606f\u5982\u4e0b:");
        // Built from the validated fields, so the dialog shows exactly the values submitBinding
        // will send.
        String name = "\u59d3\u540d: "+realName;
        nameText.setText(name);
        String account ="\u8d26\u53f7: "+alipayAccount;
        accountText.setText(account);
        BindingClickListener listener = new BindingClickListener();
        cancelButton.setOnClickListener(listener);
        bindingButton.setOnClickListener(listener);

        dialog = LoadingDialogs.createCustomDialog(this,dialogView,Gravity.CENTER,
                true,true).show();
    }

    /****
     * 点击绑定后,向服务器提交绑定支付宝请求*/
    private void submitBinding() {
        String token = AppUtils.getToken();
        JSONObject object = new JSONObject();
        try{
            object.put("token",token);
            object.put("real_name",realName);
            object.put("alipay",alipayAccount);
            String postBody = object.toString();

            // The loading dialog is stored before the request starts so handleResult can dismiss
            // it when the response arrives.
            dialog = LoadingDialogs.createLoadingDialog(this, "\u6b63\u5728\u7ed1\u5b9a...",false,false,true).show();
            HttpClient.getInstance().updateUser("https://app.service.example:10086/api/v1/App/User/UpdateUser", postBody,new BindingCallback());

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Receives responses tagged with a request id; only id 155 is handled and any other id is
     * ignored.
     */
    private class BindingCallback implements HttpCallback{

        @Override
        public void onResult(int what, int code, Object result) {

            if(what == 155){
                handleResult(code, result);
            }
        }

        private void handleResult(int code, Object result) {
            // Dismissed before branching, so the loading dialog closes on every outcome handled
            // below, including the network error.
            dialog.dismiss();
            // A code of -100 means the request itself failed; result is not parsed in that case.
            if(code == -100){
                LoadingDialogs.showToastResource(R.string.network_request_error);
                return;
            }
            // On any other code, result is expected to hold the raw JSON response text.
            String resultString = (String) result;
            Gson gson = new Gson();
            PublicServiceResult serviceResult = gson.fromJson(resultString,PublicServiceResult.class);
            if(serviceResult.getState() == 1){
                LoadingDialogs.showToast("\u7ed1\u5b9a\u6210\u529f");
                //绑定成功,回到AccountInformationActivity
                Intent intent = new Intent();
                // The caller tells this result apart by ALIPAY_RESULT_CODE; the intent carries no
                // extras.
                setResult(AccountInformationActivity.ALIPAY_RESULT_CODE,intent);
                finish();
            }else if(serviceResult.getState()== 2) {
                // State 2 sends the app-wide action broadcast and leaves this screen open.
                Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
                sendBroadcast(intent);
            }else{
                LoadingDialogs.showToast(serviceResult.getError());
            }
        }
    }

    private class BindingClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Ids from the main layout and from both dialog layouts all arrive here, so they must
            // stay distinct for the switch to route correctly.
            switch (v.getId()){

                case R.id.iv_actionbar_back:
                    //退出绑定对话框
                    showCancelDialog();
                    break;

                case R.id.tv_bunding_alipay_ok:
                    //显示是否提交绑定对话框
                    //1.检测用户输入合法性
                    String name = nameInput.getText().toString();
                    // Checks run in order name, account, confirmation, match; the first failure
                    // shows a toast and returns, leaving realName and alipayAccount at their
                    // earlier values.
                    if(TextUtils.isEmpty(name)){
                        LoadingDialogs.showToast("\u8bf7\u8f93\u5165\u652f\u4ed8\u5b9d\u59d3\u540d");
                        return;
                    }
                    String account = accountInput.getText().toString();
                    if(TextUtils.isEmpty(account)){
                        LoadingDialogs.showToast("\u8bf7\u8f93\u5165\u652f\u4ed8\u5b9d\u8d26\u53f7");
                        return;
                    }
                    String accountOk = accountConfirmInput.getText().toString();
                    if(TextUtils.isEmpty(accountOk)){
                        LoadingDialogs.showToast("\u8bf7\u91cd\u65b0\u8f93\u5165\u4e00\u904d\u652f\u4ed8\u5b9d\u8d26\u53f7");
                        return;
                    }

                    // The comparison is exact, with no trimming or case folding, so an account
                    // typed with a trailing space in one field is rejected.
                    if(!account.equals(accountOk)){
                        LoadingDialogs.showToast("\u652f\u4ed8\u5b9d\u8d26\u53f7\u8f93\u5165\u4e0d\u4e00\u81f4,\u8bf7\u91cd\u65b0\u8f93\u5165");
                        return;
                    }

                    realName = name;
                    alipayAccount = account;

                    //2.弹出最终的对话框,准备确认绑定
                    showConfirmDialog();
                    break;

                case R.id.tv_bunding_alipay_cancel:
                    // Closes the confirmation dialog without submitting; the typed values stay in
                    // the inputs for editing.
                    dialog.dismiss();
                    break;

                case R.id.tv_bunding_alipay_bunding:
                    //上传绑定请求到服务器
                    dialog.dismiss();
                    // Runs after the dismiss because submitBinding reassigns dialog to the loading
                    // dialog; in the other order the dismiss would close the loading dialog and
                    // leave the confirmation open.
                    submitBinding();
                    break;

                case R.id.tv_custom_dialog_view_cancel:
                    dialog.dismiss();
                    break;

                case R.id.tv_custom_dialog_view_ok:
                    // The cancel dialog is closed before the screen finishes.
                    dialog.dismiss();
                    //关闭本界面
                    finish();
                    break;
            }
        }
    }

}
