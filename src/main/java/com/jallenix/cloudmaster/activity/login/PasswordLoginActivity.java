/*
 * Drives the phone-and-password sign-in screen, and also QQ and WeChat sign-in, which trade a
 * third-party code for a server session. Password login checks the fields and posts JSON with the
 * encrypted password and device code. LoginResponseCallback then routes each reply by category to
 * one of three handlers. WeChat authorization leaves its code in WXEntryActivity's static fields,
 * which onResume reads and clears, while QQ results arrive through onActivityResult and
 * QqLoginListener. On success each handler saves the token to AppUtils.token and to preferences,
 * then opens MainActivity and finishes; the one loadingDialog field holds whichever dialog was
 * shown last.
 */
package com.jallenix.cloudmaster.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.activity.me.UpdatePasswordByPhoneActivity;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.EmailChecker;
import com.jallenix.cloudmaster.util.PreferenceStore;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.immersionbar.StatusBarHelper;
import com.jallenix.cloudmaster.model.login.PasswordLoginModel;
import com.jallenix.cloudmaster.model.login.QQThirdLoginBindingResult;
import com.jallenix.cloudmaster.tools.HttpRequester;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.jallenix.cloudmaster.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码登录界面.
 */
public class PasswordLoginActivity extends AppCompatActivity {
    //Json解析器
    private Gson gson = new Gson();
    //展示对话框
    private Dialog loadingDialog;

    //关闭按钮 QQ按钮 微信按钮 显示密码按钮 注册按钮
    private ImageView closeIcon, qqIcon, weChatIcon, showPasswordIcon;
    /**
     * Both links only start other activities from ClickHandler and leave this screen open
     * underneath.
     */
    private TextView registerText, forgotPasswordText;
    //用户输入  登录按钮  验证码登录按钮
    private EditText phoneInput, passwordInput;
    /**
     * loginButton is enabled or disabled by PasswordTextWatcher; verificationButton opens the
     * code-login screen and finishes this one.
     */
    private Button loginButton, verificationButton;

    //微信代码
    private String wechatCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login_layout);

        //改变状态栏
        StatusBarHelper.with(this).statusBarColor(AppUtils.getColor(R.color.white)).statusBarDarkFont(true).init();
        // Views must be looked up before initListeners runs, because the listeners are attached to
        // these same fields.
        initViews();
        initListeners();
    }

    //活动启动
    @Override
    protected void onStart() {
        super.onStart();

        // Registered on every start and removed only in onDestroy.
        ActivityRegistry.addActivity(this);
    }

    //活动恢复
    @Override
    protected void onResume() {
        super.onResume();

        //如果是微信登录
        if ((WXEntryActivity.baseResp != null) && (WXEntryActivity.baseResp.getType() == 1)) {
            // Reached only when WXEntryActivity's last stored response has type 1; a null code
            // means no new authorization is waiting.
            if(WXEntryActivity.authCode != null) {
                wechatCode = WXEntryActivity.authCode;
                // The static code is cleared as soon as it is read, so a later resume does not
                // send the same code to the server again.
                WXEntryActivity.authCode = null;
                loginWithWeChatCode(wechatCode);
            }
        }
    }

    //活动销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityRegistry.removeActivity(this);
    }

    //控制点击返回键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Repeat count 0 limits this to a single press; returning true consumes the event so the
        // superclass does not also act on it, and the exit dialog decides instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showExitDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    //如果是QQ登录
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //登录状态在这里处理
        Tencent.onActivityResultData(requestCode, resultCode, data, new QqLoginListener());

        //如果是登录登录,在这里处理
        if ((requestCode == 10100) && (resultCode == 11101)) {
            // Only for request code 10100 with result code 11101 is the data also passed to
            // handleResultData, with a fresh listener.
            Tencent.handleResultData(data, new QqLoginListener());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //初始化视图
    private void initViews() {
        closeIcon = findViewById(R.id.iv_password_login_close);

        qqIcon = findViewById(R.id.iv_password_login_qq);
        weChatIcon = findViewById(R.id.iv_password_login_weChat);

        showPasswordIcon = findViewById(R.id.iv_password_login_isShow);

        registerText = findViewById(R.id.tv_password_login_register);
        phoneInput = findViewById(R.id.et_password_login_phone);
        passwordInput = findViewById(R.id.et_password_login_password);
        loginButton = findViewById(R.id.bt_password_login_login);
        verificationButton = findViewById(R.id.bt_password_login_verification);

        forgotPasswordText=findViewById(R.id.tv_giveUp_password);

        //获取当前登录手机账号
        String phone = PreferenceStore.getString(this, "ACCOUNTFILENAME", "PHONE");
        // Prefills the phone from the PHONE entry that a successful password login writes.
        phoneInput.setText(phone);
    }

    //初始化监听
    private void initListeners() {
        // One ClickHandler and one watcher are shared by every view. The watcher goes on both
        // fields so editing either one re-checks the login button.
        ClickHandler clickHandler = new ClickHandler();
        PasswordTextWatcher textWatcher = new PasswordTextWatcher();

        //关闭按钮 QQ登录 微信登录 显示密码
        closeIcon.setOnClickListener(clickHandler);
        qqIcon.setOnClickListener(clickHandler);
        weChatIcon.setOnClickListener(clickHandler);
        showPasswordIcon.setOnClickListener(clickHandler);

        //注册 密码登录 验证码登录 忘记密码
        registerText.setOnClickListener(clickHandler);
        loginButton.setOnClickListener(clickHandler);
        verificationButton.setOnClickListener(clickHandler);
        forgotPasswordText.setOnClickListener(clickHandler);

        //账号 密码修改监听
        passwordInput.addTextChangedListener(textWatcher);
        // initViews sets the phone text before these watchers are attached, so the button's first
        // enabled state comes from the layout until the first edit.
        phoneInput.addTextChangedListener(textWatcher);
    }

    //微信第三方登录
    private void loginWithWeChatCode(String weChatCode) {
        // Builds {code, device_code} and posts it; LoginResponseCallback handles the reply.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", weChatCode);
            jsonObject.put("device_code", AppUtils.getDeviceCode());

            //加载对话框
            loadingDialog = LoadingDialogs.createLoadingDialog(PasswordLoginActivity.this, "正在登录...", false, false, true).show();

            // The dialog is created only after both puts succeed, so a JSONException prints its
            // trace and leaves no dialog open.
            final String httpBody = jsonObject.toString();
            HttpRequester.getInstance().loginByWeChat("https://api.example:10086/api/v1/Service/User/WeiLogin",
                    httpBody, new LoginResponseCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //QQ第三方登录
    private void loginWithQqCode(String code) {
        // The value sent as code is the openid that QqLoginListener extracted.
        JSONObject jsonObject = new JSONObject();
        try {
            //提交请求服务器认证
            jsonObject.put("code", code);
            jsonObject.put("device_code", AppUtils.getDeviceCode());
            final String httpBody = jsonObject.toString();

            // The result handler dismisses this dialog first, whatever the outcome.
            loadingDialog = LoadingDialogs.createLoadingDialog(PasswordLoginActivity.this, "正在登录...", false, false, true).show();
            HttpRequester.getInstance().loginByQq("https://api.example:10086/api/v1/Service/User/QqLogin",
                    httpBody, new LoginResponseCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //点击返回键弹出提示框
    private void showExitDialog() {
        //弹框
        View view = AppUtils.inflate(R.layout.custom_hint_dialog_view_layout);
        // The cancel and ok ids are handled in ClickHandler: cancel only dismisses, while ok
        // dismisses and finishes this activity.
        TextView title = view.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancel = view.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView ok = view.findViewById(R.id.tv_custom_dialog_view_ok);
        title.setText("确定退出程序吗？");
        ok.setText("确定");
        ClickHandler clickHandler = new ClickHandler();
        cancel.setOnClickListener(clickHandler);
        ok.setOnClickListener(clickHandler);
        // Stored in loadingDialog so the ClickHandler cases can dismiss this exact dialog.
        loadingDialog = LoadingDialogs.createCustomDialog(this, view, Gravity.CENTER, true, true).show();
    }

    //点击显示密码按钮
    private void togglePasswordVisibility() {
        // The icon's selected state is the visibility flag: it is toggled first, then read to
        // choose the input type.
        showPasswordIcon.setSelected(!showPasswordIcon.isSelected());

        if (showPasswordIcon.isSelected()) {
            //显示密码
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            Editable editable = passwordInput.getText();
            // The cursor is moved to the end of the text after the input type changes, so typing
            // continues where it left off.
            Selection.setSelection(editable, editable.length());
        } else {
            //隐藏密码
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            Editable editable = passwordInput.getText();
            Selection.setSelection(editable, editable.length());
        }
    }

    //密码登录
    private void loginWithPassword() {
        //获取用户名和密码
        String account = phoneInput.getText().toString();
        // Checks run in order: empty account, phone format, then empty password. The first failure
        // shows a toast and returns without a request. For example, an account that passes
        // isPhoneNumber but has an empty password stops at the third check.
        String password = passwordInput.getText().toString();

        //如果账号和密码空
        if (TextUtils.isEmpty(account)) {
            LoadingDialogs.showToast(R.string.account_not_correct);
            return;
        }

        //验证手机号格式
        boolean checkPhone = EmailChecker.isPhoneNumber(account);
        if (!checkPhone) {
            LoadingDialogs.showToast(R.string.phone_is_notRight);
            return;
        }

        //如果密码空
        if (TextUtils.isEmpty(password)) {
            LoadingDialogs.showToast(R.string.password_not_emty);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            //提交请求服务器认证
            jsonObject.put("account", account);
            // Only the output of AppUtils.encryptPassword is sent, not the raw field text.
            jsonObject.put("password", AppUtils.encryptPassword(password));
            jsonObject.put("device_code", AppUtils.getDeviceCode());
            final String httpBody = jsonObject.toString();

            // onLoginResult dismisses this dialog; on a JSONException it is never created.
            loadingDialog = LoadingDialogs.createLoadingDialog(PasswordLoginActivity.this, "正在加载...", false, false, true).show();
            HttpRequester.getInstance().loginByPassword("https://api.example:10086/api/v1/Service/User/LoginUser",
                    httpBody, new LoginResponseCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //调用QQ登录
    private void loginWithQq() {
        //判断是否支持QQ
        if (AppUtils.isQqInstalled()) {
            //调用QQ登录
            Tencent tencent = AppUtils.getTencent();
            // When QQ is not installed this method does nothing and shows no message. Otherwise
            // the outcome comes back through onActivityResult to QqLoginListener.
            tencent.login(this, "all", new QqLoginListener());
        }
    }

    // 1.判断有无安装微信客户端, 2. 生成随机状态码, 3. 发送授权信息
    private void loginWithWeChat() {
        //判断是否安装微信
        if (!AppUtils.isWeChatInstalled()) {
            // Returns silently when WeChat is missing.
            return;
        }

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        final SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        // A fresh state value comes from AppUtils.generateState for each request.
        request.state = AppUtils.generateState();

        // The reply does not come back here; it lands in WXEntryActivity's static fields, which
        // onResume reads when this screen is shown again.
        iwxapi.sendReq(request);
    }

    //显示绑定提示框
    private void showBindingHintDialog(String msg) {
        //弹框
        View view = AppUtils.inflate(R.layout.single_botton_dialog_layout);
        TextView title = view.findViewById(R.id.tv_custom_dialog_single_title);
        TextView ok = view.findViewById(R.id.tv_custom_dialog_single_ok);
        title.setText(msg);
        ClickHandler clickHandler = new ClickHandler();
        ok.setOnClickListener(clickHandler);
        // The single button's id is handled in ClickHandler and only dismisses. Like the other
        // dialogs, this one replaces whatever loadingDialog held.
        loadingDialog = LoadingDialogs.createCustomDialog(this, view, Gravity.CENTER, true, true).show();
    }

    //点击监听
    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Ids with no case are ignored. Dialog buttons are routed here too, so the dismiss
            // cases act on whatever loadingDialog holds at the moment of the click.
            switch (view.getId()) {
                case R.id.iv_password_login_close:
                    //点击关闭按钮
                    showExitDialog();
                    break;
                case R.id.tv_password_login_register:
                    //点击跳转注册界面
                    Intent intent = new Intent(PasswordLoginActivity.this, RegisterActivity.class);
                    PasswordLoginActivity.this.startActivity(intent);
                    break;
                case R.id.iv_password_login_qq:
                    //点击QQ登录
                    loginWithQq();
                    break;
                case R.id.iv_password_login_weChat:
                    //点击微信登录
                    loginWithWeChat();
                    break;
                case R.id.iv_password_login_isShow:
                    //点击显示密码按钮
                    togglePasswordVisibility();
                    break;
                case R.id.bt_password_login_login:
                    //点击密码登录按钮
                    loginWithPassword();
                    break;
                case R.id.bt_password_login_verification:
                    //点击切换验证码登录
                    Intent intentButton = new Intent(PasswordLoginActivity.this, VerificationLoginActivity.class);
                    PasswordLoginActivity.this.startActivity(intentButton);
                    // Finishing means back from the code-login screen will not return here;
                    // register and forgot-password do not finish.
                    PasswordLoginActivity.this.finish();
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    //点击取消退出
                    loadingDialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    //点击确定退出
                    loadingDialog.dismiss();
                    PasswordLoginActivity.this.finish();
                    break;
                case R.id.tv_custom_dialog_single_ok:
                    //关闭绑定提示框
                    loadingDialog.dismiss();
                    break;
                case R.id.tv_giveUp_password:
                    //进入修改密码界面
                    Intent intentPassword = new Intent(PasswordLoginActivity.this, UpdatePasswordByPhoneActivity.class);
                    PasswordLoginActivity.this.startActivity(intentPassword);
                    break;
            }
        }
    }

    //手机号密码修改监听
    class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs for whichever field is edited and sees the text before the change.
            // afterTextChanged runs next and overwrites this visibility based on the password
            // length.
            if (charSequence.length() <= 1) {
                showPasswordIcon.setVisibility(View.GONE);
            } else {
                showPasswordIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        //输入时若输入密码<1则将图标消失
        @Override
        public void afterTextChanged(Editable editable) {
            // The icon shows only while the password has at least one character; deleting the last
            // character hides it.
            if (passwordInput.length() < 1) {
                showPasswordIcon.setVisibility(View.GONE);
            } else {
                showPasswordIcon.setVisibility(View.VISIBLE);
            }

            //若用户名或密码为空 登录按钮设置为灰色
            if (passwordInput.length() > 0 && phoneInput.length() > 0) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

    //QQ登录并获取用户信息
    private class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // The QQ response object is turned into a string and parsed with Gson; only its openid
            // is used.
            String result = o.toString();
            QQThirdLoginBindingResult result1 = gson.fromJson(result, QQThirdLoginBindingResult.class);
            // Starts the server step of QQ login, which shows the loading dialog and ends in
            // onQqLoginResult.
            loginWithQqCode(result1.getOpenid());
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    //登录请求回调
    class LoginResponseCallback implements HttpCallback {
        @Override
        public void onHttpResult(int category, int errorCode, Object resultData) {
            // Category 100 goes to the password handler, 123 to WeChat and 176 to QQ. Any other
            // category is ignored and nothing dismisses the loading dialog.
            switch (category) {
                case 100:
                    onLoginResult(errorCode, resultData);
                    break;
                case 123:
                    onWeChatLoginResult(errorCode, resultData);
                    break;
                case 176:
                    onQqLoginResult(errorCode, resultData);
                    break;
            }
        }

        //处理账号密码登录
        private void onLoginResult(int errorCode, Object resultData) {
            //若成功登录则关闭对话框
            loadingDialog.dismiss();

            // errorCode -100 is treated as a failed request: a network toast is shown and the
            // reply is not parsed.
            if (errorCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            //解析好json
            String response = (String) resultData;
            // resultData is cast to String and parsed. State 1 means success; any other state
            // shows the server's error text as a toast.
            PasswordLoginModel loginModel = gson.fromJson(response, PasswordLoginModel.class);
            if (loginModel.getState() == 1) {
                //保存TOKEN到静态变量中
                AppUtils.token = loginModel.getMsg().getToken();

                //保存信息到文件
                PreferenceStore.putString(PasswordLoginActivity.this, "ACCOUNTFILENAME", "TOKEN", loginModel.getMsg().getToken());
                // The token is kept both in the static AppUtils.token for this process and in
                // preferences under ACCOUNTFILENAME.
                PreferenceStore.putString(PasswordLoginActivity.this, "ACCOUNTFILENAME", "UUID", loginModel.getMsg().getId_v2());
                // This PHONE entry is what initViews prefills on the next visit to this screen.
                PreferenceStore.putString(PasswordLoginActivity.this, "ACCOUNTFILENAME", "PHONE", loginModel.getMsg().getPhone());

                //跳转界面
                Intent intent = new Intent(PasswordLoginActivity.this, MainActivity.class);
                PasswordLoginActivity.this.startActivity(intent);
                // This screen is finished so that back from MainActivity does not return to the
                // login form.
                PasswordLoginActivity.this.finish();
            } else {
                LoadingDialogs.showToastText(loginModel.getError());
            }
        }

        //处理微信登录
        private void onWeChatLoginResult(int errorCode, Object resultData) {
            //若成功登录则关闭对话框
            loadingDialog.dismiss();

            if (errorCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            //解析好json
            String response = (String) resultData;
            PasswordLoginModel loginModel = gson.fromJson(response, PasswordLoginModel.class);
            // Same success rule as password login: state 1 stores the session and opens
            // MainActivity.
            if (loginModel.getState() == 1) {
                //保存TOKEN到静态变量中
                AppUtils.token = loginModel.getMsg().getToken();

                //保存信息到文件
                PreferenceStore.putString(PasswordLoginActivity.this, "ACCOUNTFILENAME", "TOKEN", loginModel.getMsg().getToken());
                // Unlike the password path, PHONE is not written, so the prefilled phone keeps its
                // earlier value.
                PreferenceStore.putString(PasswordLoginActivity.this, "ACCOUNTFILENAME", "UUID", loginModel.getMsg().getId_v2());

                //跳转界面
                Intent intent = new Intent(PasswordLoginActivity.this, MainActivity.class);
                PasswordLoginActivity.this.startActivity(intent);
                PasswordLoginActivity.this.finish();
            } else if (loginModel.getError().equals("授权失败")) {
                // When the error text matches the authorization-failure message, the account is
                // not linked. A dialog explains how to link it instead of showing a toast.
                showBindingHintDialog("该微信未绑定账号,请登录后去 我的 -> 设置中绑定");
            } else {
                LoadingDialogs.showToastText(loginModel.getError());
            }
        }

        //处理QQ登录
        private void onQqLoginResult(int errorCode, Object resultData) {
            //若成功登录则关闭对话框
            loadingDialog.dismiss();

            if (errorCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            //解析好json
            String response = (String) resultData;
            PasswordLoginModel loginModel = gson.fromJson(response, PasswordLoginModel.class);
            // Handled the same way as the WeChat reply; only the hint dialog's text differs.
            if (loginModel.getState() == 1) {
                //保存TOKEN到静态变量中
                AppUtils.token = loginModel.getMsg().getToken();

                //保存信息到文件
                PreferenceStore.putString(PasswordLoginActivity.this, "ACCOUNTFILENAME", "TOKEN", loginModel.getMsg().getToken());
                // Only TOKEN and UUID are saved; PHONE is left as before.
                PreferenceStore.putString(PasswordLoginActivity.this, "ACCOUNTFILENAME", "UUID", loginModel.getMsg().getId_v2());

                //跳转界面
                Intent intent = new Intent(PasswordLoginActivity.this, MainActivity.class);
                PasswordLoginActivity.this.startActivity(intent);
                PasswordLoginActivity.this.finish();
            } else if (loginModel.getError().equals("授权失败")) {
                // Shown for the same authorization-failure text as the WeChat branch, so the QQ
                // account can be linked after a password login.
                showBindingHintDialog("该QQ未绑定账号,请登录后去 我的 -> 设置中绑定");
            } else {
                LoadingDialogs.showToastText(loginModel.getError());
            }
        }
    }

}
