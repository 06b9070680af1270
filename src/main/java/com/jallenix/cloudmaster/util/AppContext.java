/*
 * Gathers app-wide state in static fields and static helpers that any class can reach without a
 * Context. Helpers get the application context from MyApplication and use it to inflate layouts,
 * read colors, convert dp to pixels and read the saved token. Login SDK calls are passed on to
 * SdkManager. The three connection and polling objects and the token are created or read on first
 * use and then cached in static fields shared by all callers.
 */
package com.jallenix.cloudmaster.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.gogable.MyApplication;
import com.jallenix.cloudmaster.model.chat.ChatTargetStateResult;
import com.jallenix.cloudmaster.tools.polling.CommentPoller;
import com.jallenix.cloudmaster.tools.polling.NoticePoller;
import com.jallenix.cloudmaster.tools.network.ChatLongConnection;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下文
 */
public class AppContext {
    /**
     * Shared mutable lists; any class may add or remove entries, and no locking is done here.
     */
    public static List<ChatTargetStateResult> chatTargetStates = new ArrayList<>();

    public static boolean isUpdating;
    public static boolean isDebugMode;
    public static boolean isLoggedIn;
    public static List<Activity> activities = new ArrayList<>();
    public static String token;
    /**
     * dataManager, netManager and mediaManager stay null until their getters below create them,
     * then the same instance is returned each time.
     */
    public static ChatLongConnection dataManager;
    public static CommentPoller netManager;
    public static NoticePoller mediaManager;
    public static boolean isNetworkAvailable;
    public static boolean needRefresh;
    public static boolean followStateChanged;
    public static boolean followListChanged;

    public static Context getAppContext() {
        return MyApplication.getContext();
    }

    /**
     * With a null root the XML root's layout params are not applied until the view is added to a
     * parent.
     */
    public static View inflateLayout(int layoutID) {
        return View.inflate(getAppContext(), layoutID, null);
    }

    /**
     * inflate and inflateView both go through inflateLayout, so they behave the same.
     */
    public static View inflate(int layoutID) {
        return inflateLayout(layoutID);
    }

    public static View inflateView(int layoutID) {
        return inflateLayout(layoutID);
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static int dpToPx(int dpValue) {
        return dp2px(dpValue);
    }

    public static String getDeviceCode() {
        return DeviceSerial.getDeviceSerial();
    }

    public static String encryptPassword(String password) {
        return PasswordEncoder.encode(password);
    }

    public static IWXAPI getWxApi() {
        return SdkManager.getWxApi();
    }

    /**
     * Both WeChat checks show a prompt to the user when WeChat is missing, not only return false.
     */
    public static boolean isWeChatInstalled() {
        return SdkManager.checkWxInstalled();
    }

    public static boolean isWeChatAvailable() {
        return SdkManager.checkWxInstalled();
    }

    public static Tencent getTencent() {
        return SdkManager.getQqApi();
    }

    public static boolean isQqInstalled() {
        return SdkManager.checkQqInstalled();
    }

    /**
     * 微信授权的 state，与 VerificationLoginActivity 所用的相同
     */
    public static String generateState() {
        // A fixed value, so the same state is sent with every WeChat authorization.
        return "wechat_sdk_xb_live_state";
    }

    /**
     * 将布局转化为View对象
     *
     * @param layoutID 布局id
     * @param parent   父容器
     * @param attach   是否关联到父容器
     * @return view对象
     */
    public static View inflateLayoutWithParent(int layoutID, ViewGroup parent,
                                               boolean attach) {
        return LayoutInflater.from(getAppContext()).inflate(layoutID, parent,
                attach);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param dpValue dp
     */
    public static int dp2px(int dpValue) {
        // For example, density 2.75 and 165 dp give 165 * 2.75 + 0.5 = 454.25, cut down to 454 px.
        float scale = getScaledResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static Resources getScaledResources() {
        Resources res = getAppContext().getResources();
        Configuration configuration = res.getConfiguration();
        // Changes the application's shared Resources, so from here on text sized in sp ignores the
        // user's font size setting.
        configuration.fontScale = 1.0f;// 这里设定fontSize 1.0为正常大小1.5为1.5倍的正常大小 ，依次类推
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }


    /**
     * 根据颜色ID获取颜色RGB值
     *
     * @param colorRes 颜色资源id
     * @return rgb值
     */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppContext.getAppContext(), colorRes);
    }

    /**
     * 获取令牌
     *
     * @return 令牌
     */
    public static String getToken() {
        // Once read, even the empty string returned for a missing key is kept, so a token saved
        // later is seen only if this field is set directly.
        if (token == null) {
            token = PreferenceHelper.getString(getAppContext(), "ACCOUNTFILENAME", "TOKEN");
        }
        return token;
    }


    /**
     * 获取聊天过程管理类
     */
    public static ChatLongConnection getDataManager() {
        if (AppContext.dataManager == null) {
            AppContext.dataManager = new ChatLongConnection();
        }
        return AppContext.dataManager;
    }

    /**
     * 获取用户评论过程管理类
     */
    public static CommentPoller getNetManager() {
        if (AppContext.netManager == null) {
            AppContext.netManager = new CommentPoller();
        }
        return AppContext.netManager;
    }

    /**
     * 获取系统通知过程管理类
     */
    public static NoticePoller getMediaManager() {
        if (AppContext.mediaManager == null) {
            AppContext.mediaManager = new NoticePoller();
        }
        return AppContext.mediaManager;
    }
}
