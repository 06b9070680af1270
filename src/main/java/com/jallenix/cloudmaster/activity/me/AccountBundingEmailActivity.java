/*
 * Binds an email address to the account in two requests: a verification code is requested for the
 * typed address (request id 161), then the code is posted with that same address (id 162), both
 * answered through EmailCallback. Text watchers enable the get-code button only while the address
 * passes EmailChecker, and the bind button only when the code field is also non-empty. The static
 * CodeSendTimer.lastSendTime limits code requests to one per 300,000 ms and is reset to 0 after a
 * successful bind. Success returns the address under "email" with EMAIL_RESULT_CODE, state 2 calls
 * sendLogoutBroadcast, and other states show the server's error text.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.jallenix.cloudmaster.util.CodeSendTimer;
import com.jallenix.cloudmaster.util.EmailChecker;
import com.jallenix.cloudmaster.util.TimeUtils;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBundingEmailActivity extends BaseCompatActivity {

    private ImageView backButton;
    private TextView titleView;
    private EditText emailInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView bindButton;

    /**
     * Whichever dialog was shown last, the loading dialog during a request or the code-sent
     * notice; both callbacks and the notice's OK button dismiss through it.
     */
    private Dialog dialog;
    private Gson gson = new Gson();
    /**
     * Read once in onCreate by loadToken; both requests reuse this value.
     */
    private String token;
    /**
     * Set from the input on each get-code tap, not by the text watcher; because bindEmail sends
     * this stored value, editing the field after requesting a code changes nothing until get-code
     * is tapped again.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bunding_email_layout);
        initViews();
        setListeners();
        loadToken();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityRegistry.addActivity(this);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes at once, with no confirmation; super.onKeyUp still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeActivity(this);
    }

    /****
     * 初始化界面*/
    private void initViews() {
        backButton = findViewById(R.id.iv_actionbar_back);
        titleView = findViewById(R.id.tv_actionbar_title);
        emailInput = findViewById(R.id.et_bunding_email_input);
        codeInput = findViewById(R.id.et_bunding_email_verification);
        getCodeButton = findViewById(R.id.tv_bunding_email_get);
        bindButton = findViewById(R.id.tv_bunding_email_bunding);

        titleView.setText("\u7ed1\u5b9a\u90ae\u7bb1");
    }

    /****
     * 设置监听器*/
    private void  setListeners(){
        EmailClickListener listener = new EmailClickListener();
        backButton.setOnClickListener(listener);
        getCodeButton.setOnClickListener(listener);
        bindButton.setOnClickListener(listener);

        // The same watcher sits on both fields, so editing either re-evaluates both buttons; it
        // reads the fields directly rather than the changed text it is handed.
        EmailInputWatcher watcher = new EmailInputWatcher();
        emailInput.addTextChangedListener(watcher);
        codeInput.addTextChangedListener(watcher);
    }

    /***
     * 初始化token*/
    private void loadToken() {

        token = AppUtils.getToken();
    }

    /****
     * 显示验证码发送成功对话框*/
    private void showCodeSentDialog(){

        View dialogView = AppUtils.inflate(R.layout.single_botton_dialog_layout);
        TextView title = dialogView.findViewById(R.id.tv_custom_dialog_single_title);
        TextView confirm = dialogView.findViewById(R.id.tv_custom_dialog_single_ok);

        title.setText("\u9a8c\u8bc1\u7801\u83b7\u53d6\u6210\u529f,\u8bf7\u53bb\u90ae\u7bb1\u6536\u4ef6\u7bb1\u6216\u5783\u573e\u7bb1\u4e2d\u67e5\u770b");
        // The OK button reaches the tv_custom_dialog_single_ok case of EmailClickListener, which
        // dismisses this dialog through the shared field.
        confirm.setOnClickListener(new EmailClickListener());

        dialog = LoadingDialogs.createCustomDialog(this,dialogView,Gravity.CENTER,
                false,false).show();
    }
    /****
     * 发送验证码到邮箱*/
    private void sendCode(String address) {

        JSONObject object = new JSONObject();
        try{
            object.put("token",token);
            object.put("email",address);
            String postBody = object.toString();

            // The loading dialog is stored before the request so handleSendCodeResult can dismiss
            // it.
            dialog = LoadingDialogs.createLoadingDialog(this, "\u6b63\u5728\u83b7\u53d6...",
                    false,false,true).show();
            HttpClient.getInstance().getMailCode("https://app.service.example:10086/api/v1/App/User/GetMailCode",postBody,new EmailCallback());

        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    /****
     * 向服务器提交绑定邮箱请求*/
    private void bindEmail(String code) {

        JSONObject object = new JSONObject();
        try{
            object.put("token",token);
            // Sends the address stored at the last get-code tap, not the current input text.
            object.put("email",email);
            object.put("code",code);
            String postBody = object.toString();

            dialog = LoadingDialogs.createLoadingDialog(this, "\u6b63\u5728\u7ed1\u5b9a...",false,false,true).show();
            HttpClient.getInstance().bindingEmail("https://app.service.example:10086/api/v1/App/User/BindingEmail",postBody,new EmailCallback());
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    private void sendLogoutBroadcast(){

        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        sendBroadcast(intent);
    }

    /****************************************************************
     * 网络回调
     * *****************************************************************/

    private class EmailCallback implements HttpCallback{

        @Override
        public void onResult(int what, int code, Object result) {

            // 161 is the code request and 162 the bind request; any other id is ignored.
            switch (what){

                case 161:
                    handleSendCodeResult(code,result);
                    break;

                case 162:
                    handleBindResult(code,result);
                    break;
            }
        }

        /****
         * 处理发送验证码请求结果*/
        private void handleSendCodeResult(int code, Object result) {

            // Dismissed first so the loading dialog closes on every outcome, including the network
            // error below.
            dialog.dismiss();
            if(code == -100){
                LoadingDialogs.showToastResource(R.string.network_request_error);
                return;
            }

            String st = (String) result;
            PublicServiceResult pr = gson.fromJson(st,PublicServiceResult.class);
            // The throttle window starts only on a state 1 reply, so network errors and server
            // rejections can be retried immediately.
            if(pr.getState() == 1){

                //弹窗显示提示信息
                showCodeSentDialog();
                //保存这个时间
                CodeSendTimer.lastSendTime = TimeUtils.now();

            }else if(pr.getState() == 2){

                // State 2 leaves the screen open and only sends the broadcast.
                sendLogoutBroadcast();
            }else{
                LoadingDialogs.showToast(pr.getError());
            }
        }

        /****
         * 解析绑定邮箱结果*/
        private void handleBindResult(int code, Object result) {

            dialog.dismiss();
            if(code== -100){
                LoadingDialogs.showToastResource(R.string.network_request_error);
                return;
            }

            String st = (String) result;
            PublicServiceResult pr = gson.fromJson(st,PublicServiceResult.class);
            if(pr.getState() == 1){

                //销毁本界面,回到AccountInformationActivity,携带一个参数:email
                LoadingDialogs.showToast(pr.getMsg());
                // Resetting to 0 makes the next get-code tap pass the check at once, since now
                // minus 0 is far above 300,000.
                CodeSendTimer.lastSendTime = 0L;
                Intent intent = new Intent();
                intent.putExtra("email",email);
                // The caller reads the bound address from the "email" extra under
                // EMAIL_RESULT_CODE.
                setResult(AccountInformationActivity.EMAIL_RESULT_CODE,intent);
                finish();

            }else if(pr.getState() == 2){

                sendLogoutBroadcast();
            }else{
                LoadingDialogs.showToast(pr.getError());
            }
        }
    }


    /***
     * 点击事件处理*/
    private class EmailClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.iv_actionbar_back:
                    //销毁本界面
                    finish();
                    break;

                case R.id.tv_bunding_email_get:
                    //获取验证码
                    //检测两次获取验证码时间,若超过5分钟,则重新发送,若未超过5分钟,则表示刚才获取了验证码
                    // Captured on every tap, so bindEmail has the address even inside the wait.
                    email = emailInput.getText().toString();
                    // Example: with a last send at 1,000,000, a tap at 1,200,000 gives 200,000 <
                    // 300,000 and only shows a toast, while a tap at 1,300,001 sends a new code.
                    // Because lastSendTime is static, the window carries over when this screen is
                    // closed and reopened.
                    long now = TimeUtils.now();
                    long last = CodeSendTimer.lastSendTime;
                    if((now-last)<300*1000L){
                        LoadingDialogs.showToast("\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001,\u8bf7\u53bb\u90ae\u7bb1\u4e2d\u67e5\u770b");
                        return;
                    }
                    sendCode(email);
                    break;

                case R.id.tv_custom_dialog_single_ok:
                    dialog.dismiss();
                    break;

                case R.id.tv_bunding_email_bunding:
                    //提交绑定邮箱请求
                    String code = codeInput.getText().toString();
                    // Only emptiness is checked here; the watcher has already disabled this button
                    // unless the address is valid and the code non-empty.
                    if(TextUtils.isEmpty(code)){
                        LoadingDialogs.showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                        return;
                    }
                    bindEmail(code);
                    break;
            }
        }
    }

    /***
     * 监听邮件输入框,检查用户输入是否规范*/
    private class EmailInputWatcher implements TextWatcher{

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String emailText = emailInput.getText().toString();
            if(EmailChecker.isEmail(emailText)){
                getCodeButton.setEnabled(true);
            }else{
                getCodeButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String emailText = emailInput.getText().toString();
            if(!EmailChecker.isEmail(emailText)){
                bindButton.setEnabled(false);
            }else if(codeInput.length()<=0){
                bindButton.setEnabled(false);
            }else{
                bindButton.setEnabled(true);
            }
        }
    }
}
