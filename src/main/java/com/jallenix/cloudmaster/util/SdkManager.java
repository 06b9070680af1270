/*
 * Holds the WeChat and QQ SDK entry objects, each built once with the application context and then
 * reused. The install checks fetch those objects, ask the SDK whether the app is installed, and on
 * a miss show a message through LoadingDialogs before returning false. AppContext passes its
 * WeChat and QQ calls straight to these methods.
 */
package com.jallenix.cloudmaster.util;

import android.content.Context;

import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class SdkManager {

    private static Context getAppContext() {
        return AppContext.getAppContext();
    }

    /**
     * Null until getWxApi first runs; the same object is returned afterwards.
     */
    private static IWXAPI wxApi;

    /**
     * 获取微信API
     *
     * @return 微信API
     */
    public static IWXAPI getWxApi() {
        // Registration with the app id happens only on first creation.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getAppContext(), "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }


    /**
     * 检查是否安装微信
     *
     * @return 是否已安装微信
     */
    public static boolean checkWxInstalled() {
        // Goes through the getter so the API is built if it does not exist yet.
        wxApi = SdkManager.getWxApi();
        if (!wxApi.isWXAppInstalled()) {
            LoadingDialogs.showMessage("请先安装微信应用");
            return false;
        }
        return true;
    }

    private static Tencent qqApi;

    /**
     * 获取QQAPI
     *
     * @return qqapi
     */
    public static Tencent getQqApi() {
        if (qqApi == null) {
            // Created on first call only; later calls reuse it.
            qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", getAppContext());
        }
        return qqApi;
    }

    /**
     * 判断是否安装QQ
     *
     * @return 是否已安装QQ
     */
    public static boolean checkQqInstalled() {
        qqApi = SdkManager.getQqApi();
        // On a miss the user sees the message as well as the false return.
        if (!qqApi.isQQInstalled(getAppContext())) {
            LoadingDialogs.showMessage("请先安装QQ应用");
            return false;
        }
        return true;
    }
}
