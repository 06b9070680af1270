package com.jallenix.cloudmaster.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallenix.cloudmaster.util.SdkManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer lands here. The last answer and, for a granted sign-in (type 1), its code stay
 * in statics that the login screens read when they resume; each screen uses its own names
 * (resp/code, baseResp/authCode, b/a).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static BaseResp resp;
    public static BaseResp baseResp;
    public static BaseResp b;
    public static String code;
    public static String authCode;
    public static String a;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.getWxApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SdkManager.getWxApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp response) {
        resp = baseResp = b = response;
        if (response instanceof SendAuth.Resp && response.errCode == BaseResp.ErrCode.ERR_OK) {
            code = authCode = a = ((SendAuth.Resp) response).code;
        }
    }
}
