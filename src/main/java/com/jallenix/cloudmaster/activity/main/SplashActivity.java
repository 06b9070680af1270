/*
 * Launch screen that asks for two runtime permissions one at a time, then sends the user to login
 * or to the main screen. permissionIndex is shared state: it picks which entry of permissions is
 * requested, serves as the request code, and marks when the chain is done, and both
 * requestPermission and onRequestPermissionsResult move it forward. Once the chain completes,
 * checkLoginState sends a stored token to the server, and TokenCallback opens MainActivity or
 * login. With no token, it shows the service and privacy dialog until the user has agreed once. A
 * denied permission offers a settings route, and onResume restarts the chain when the user comes
 * back.
 */
package com.jallenix.cloudmaster.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.login.AppLoginActivity;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.tools.submit.Submitter;
import com.jallenix.cloudmaster.util.ActivityStack;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DeviceInfo;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.util.SpanBuilder;
import com.jallenix.cloudmaster.startup.SdkStartupLauncher;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set by showProtocolDialog and dismissed by ProtocolClickListener; null until that dialog has
     * been shown.
     */
    private Dialog protocolDialog;
    /**
     * Requested in list order; requestPermission treats index 1 as the last entry and
     * onRequestPermissionsResult uses size - 1, so both rely on exactly the two entries added in
     * onCreate.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Index into permissions of the one currently being asked for, also passed as the request
     * code.
     */
    private int permissionIndex = 0;
    /**
     * Set when the user picks the settings button in the denial dialog, so that onResume restarts
     * the permission chain.
     */
    private boolean returnFromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.a(this).a(0f).b(true).a();
        setContentView(R.layout.activity_splash_layout);

        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        // Starts the chain with the first permission; later ones follow from requestPermission or
        // from the permission result callback.
        requestPermission(this, permissions.get(permissionIndex));
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStack.push(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnFromSettings) {
            returnFromSettings = false;
            this.permissionIndex = 0;
            // Rechecks from the first permission, and any already granted are passed over by
            // requestPermission's granted branch without a prompt.
            requestPermission(this, permissions.get(permissionIndex));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    private void checkLoginState() {
        String token = PreferenceHelper.getString(this, "ACCOUNTFILENAME", "TOKEN");
        // An empty stored token is treated the same as a missing one.
        if (token != null && !token.equals("")) {
            verifyToken(token);
        } else {
            // 跳转登录界面
            boolean showProtocol = PreferenceHelper.getBoolean(this, "ACCOUNTFILENAME", "PROTOCOL");
            // PROTOCOL is saved as true only when the agree button of the protocol dialog is
            // pressed, so the dialog reappears on each launch until the user agrees.
            if (showProtocol) {
                goToLogin();
            } else {
                showProtocolDialog();
            }
        }
    }

    private void goToLogin() {
        startActivity(new Intent(this, AppLoginActivity.class));
        this.finish();
    }

    // 服务和隐私协议
    private void showProtocolDialog() {
        // Only the bracketed title inside the message becomes clickable, opening the privacy page
        // through PrivacyPolicySpan.
        SpannableStringBuilder protocol = SpanBuilder.buildClickableText(new PrivacyPolicySpan(),
                "我们很重视您的个人信息和隐私，在使用“云修高手”前，请务必阅读、充分理解《服务和隐私协议》，我们将严格按照您的同意使用您的个人信息，如你同意，请点击“同意”开始接受我们的服务。",
                "《服务和隐私协议》");
        View contentView = AppContext.inflateLayout(R.layout.custom_protocal_dialog_layout);
        TextView contentTxt = contentView.findViewById(R.id.tv_protocol_content);
        Button protocolCancel = contentView.findViewById(R.id.bt_protocol_finish);
        Button protocolOk = contentView.findViewById(R.id.bt_protocol_ok);
        ProtocolClickListener click = new ProtocolClickListener();
        protocolCancel.setOnClickListener(click);
        protocolOk.setOnClickListener(click);
        contentTxt.setText(protocol);
        // Without LinkMovementMethod the clickable span would not receive taps.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        protocolDialog = LoadingDialogs.buildViewDialog(this, contentView, 17, false, false).show();
    }

    /**
     * Below API 23, no runtime check is made here and the login check is
     * scheduled at once. Returns true only when that check has been scheduled.
     */
    public boolean requestPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCode = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCode != PackageManager.PERMISSION_GRANTED) {
                // Asks for this single permission; the flow continues in
                // onRequestPermissionsResult with permissionIndex unchanged.
                activity.requestPermissions(new String[]{permission}, permissionIndex);
                return false;
            } else {
                // Index 1 is the last permission, so a grant there ends the chain and the login
                // check is posted to run after 2000 ms.
                if (permissionIndex == 1) {
                    Integer time = 2000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkLoginState();
                        }
                    }, time);
                    return true;
                } else {
                    // Granted but not last: move to the next permission and check it the same way.
                    // Example: with both already granted, index goes 0 to 1, then the delayed
                    // login check is posted.
                    permissionIndex++;
                    requestPermission(this, permissions.get(permissionIndex));
                    return false;
                }

            }
        } else {
            Integer time = 2000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLoginState();
                }
            }, time);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array leaves permissionIndex as it was and does nothing.
        if (grantResults.length > 0) {
            // One permission is requested at a time, so this loop sees a single result and returns
            // as soon as it finds a grant.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    // A grant on the last permission runs the login check at once, without the
                    // 2000 ms delay used in requestPermission.
                    if (permissionIndex == this.permissions.size() - 1) {
                        checkLoginState();
                        return;
                    } else {
                        // Re-requests the current permission, now granted; requestPermission's
                        // granted branch then advances the index and checks the next one.
                        requestPermission(this, this.permissions.get(permissionIndex));
                        return;
                    }
                } else {
                    // Each permission index has its own explanation text in the denial dialog.
                    if (permissionIndex == 0) {
                        showPermissionDeniedDialog("请在设置中开启存储空间权限，以正常使用云修高手的功能");
                    } else if (permissionIndex == 1) {
                        showPermissionDeniedDialog("云修高手通过设备ID保证账号登录的安全性，请去设置中开启手机信息权限，以正常使用云修高手的功能");
                    }
                }
            }
            // Reached only after a denial, once the dialog for that permission has been shown.
            permissionIndex++;
        }
    }

    private void showPermissionDeniedDialog(String content) {
        // Cancel closes the splash; the settings button sets returnFromSettings before calling
        // SdkStartupLauncher.start, so onResume restarts the chain on return.
        LoadingDialogs.showChoiceDialog(this, "权限申请", content, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnFromSettings = true;
                // Either exception is only printed, and returnFromSettings stays true.
                try {
                    SdkStartupLauncher.start(SplashActivity.this);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Blue link span with no underline that opens PrivateProtocolActivity from the protocol text.
     */
    class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(SplashActivity.this, PrivateProtocolActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(AppContext.getColor(R.color.blue));
            // 去掉下划线的代码
            ds.setUnderlineText(false);
        }
    }

    private class ProtocolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_protocol_finish:
                    // Declining saves nothing, so without a token the dialog appears again on the
                    // next launch.
                    protocolDialog.dismiss();
                    finish();
                    break;
                case R.id.bt_protocol_ok:
                    protocolDialog.dismiss();
                    // Saved before navigating, so later launches without a token skip the dialog.
                    PreferenceHelper.saveBoolean(SplashActivity.this, "ACCOUNTFILENAME", "PROTOCOL", true);
                    goToLogin();
                    break;

            }
        }
    }

    /**
     * Every key-up event is reported as handled and is never passed to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    private void verifyToken(String token) {
        // The request body carries the stored token, DeviceInfo.mode and a fixed version string.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("token", token);
            jsonBody.put("mode", DeviceInfo.mode);
            jsonBody.put("version", "1.2.0");
            String params = jsonBody.toString();
            String url = "https://api.example:10086/api/v1/App/User/Token";
            // The server reply is delivered to TokenCallback.
            Submitter.getInstance().submitPair(url, params, new TokenCallback());
        } catch (JSONException e) {
            // On JSONException only the stack trace is printed, and no screen is opened.
            e.printStackTrace();
        }
    }

    private class TokenCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int index, int resultCode, Object resultData) {
            // Only event index 1203 is acted on; any other index is ignored.
            switch (index) {
                case 1203:
                    handleResult(resultCode, resultData);
                    break;
            }
        }

        private void handleResult(int resultCode, Object resultData) {
            switch (resultCode) {
                // Result code -100 sends the user to login without reading resultData.
                case -100:
                    goToLogin();
                    break;
                default:
                    // Any other code is read as a JSON string body. A state of 1 opens
                    // MainActivity and closes the splash, and any other state falls back to login.
                    String body = (String) resultData;
                    Gson gson = new Gson();
                    PublicServiceResult result = gson.fromJson(body, PublicServiceResult.class);
                    if (result.getState() == 1) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        goToLogin();
                    }
                    break;
            }
        }

    }

}
