/*
 * Shows a sharing dialog whose options send the configured link or page through the WeChat or QQ
 * SDK. Callers set it up with chained setters after create and then call show, which inflates the
 * layout, attaches one click listener to all four options and keeps the dialog so the listener can
 * dismiss it. Each option dismisses the dialog before sharing. With shareType 0 the WeChat chat
 * option sends a mini program and the other two share a fixed page instead of shareUrl; any other
 * value shares shareUrl as a web page.
 */
package com.jallenix.cloudmaster.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.model.base.ShareTypeEnum;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享的对话框
 */
public class ShareDialog {

    private Activity activity;
    private Dialog dialog;
    /**
     * Defaults to 1, so web page sharing is used unless setShareType(0) is called.
     */
    private int shareType = 1;
    /**
     * 分享的页面的url,或小程序页面路径
     */
    private String shareUrl;
    /**
     * 分享页面的标题
     */
    private String shareTitle;

    private ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static ShareDialog create(Activity activity) {
        return new ShareDialog(activity);
    }

    public ShareDialog setUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public ShareDialog setTitle(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public ShareDialog setShareType(@ShareTypeEnum int shareType){
        this.shareType = shareType;
        return this;
    }

    public void show() {
        View view = AppContext.inflateLayout(R.layout.shared_dialog_layout);
        LinearLayout llShareWeChat = (LinearLayout) view.findViewById(R.id.ll_share_weChat);
        LinearLayout llShareFriend = (LinearLayout) view.findViewById(R.id.ll_share_friend);
        LinearLayout llShareQq = (LinearLayout) view.findViewById(R.id.ll_share_qq);
        TextView tvShareCancel = (TextView) view.findViewById(R.id.tv_share_cancel);
        ShareClickListener listener = new ShareClickListener();
        llShareWeChat.setOnClickListener(listener);
        llShareFriend.setOnClickListener(listener);
        llShareQq.setOnClickListener(listener);
        tvShareCancel.setOnClickListener(listener);
        // The dialog must be stored before any click, because every branch of the listener
        // dismisses it.
        dialog = LoadingDialogs.createBuilder(activity, view).show();
    }

    /**
     * 分享到微信好友
     */
    private void shareToWeChat() {
        // When the check fails nothing is sent, and the dialog is already gone by then.
        if (!SdkManager.checkWxInstalled()) {
            return;
        }
        IWXAPI api = SdkManager.getWxApi();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Title and description are fixed text; shareTitle is used only by mini program shares.
        msg.title = "示例应用";
        msg.description = "分享修车技能,记录美好生活";
        // The thumbnail is decoded from the logo resource on each share and sent as PNG bytes at
        // quality 100.
        Bitmap thumb = BitmapFactory.decodeResource(AppContext.getScaledResources(), R.mipmap.logo);
        msg.thumbData = ImageUtils.bitmapToBytes(thumb, Bitmap.CompressFormat.PNG);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWeChatMoments() {
        if (!SdkManager.checkWxInstalled()) {
            return;
        }
        IWXAPI api = SdkManager.getWxApi();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "示例应用";
        msg.description = "分享修车技能,记录美好生活";
        Bitmap thumb = BitmapFactory.decodeResource(AppContext.getScaledResources(), R.mipmap.logo);
        msg.thumbData = ImageUtils.bitmapToBytes(thumb, Bitmap.CompressFormat.PNG);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // Only the scene differs from shareToWeChat: the timeline instead of a chat session.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * 分享小程序到微信好友
     */
    private void shareMiniProgram() {
        if (!SdkManager.checkWxInstalled()) {
            return;
        }

        IWXAPI api = SdkManager.getWxApi();
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl="http://app.example/";
        object.miniprogramType = 1;// 正式版:0，测试版:1，体验版:2
        object.userName="YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        // In this mode shareUrl holds the mini program page path, not a web address.
        object.path= shareUrl;            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = shareTitle;                    // 小程序消息title
        msg.description = "小程序消息Desc";               // 小程序消息desc

        Bitmap thumb = BitmapFactory.decodeResource(AppContext.getScaledResources(), R.mipmap.logo);
        // Unlike the web page shares, this thumbnail is encoded as JPEG at quality 100.
        msg.thumbData = ImageUtils.compressToJpegBytes(thumb, 100);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        if (!SdkManager.checkQqInstalled()) {
            return;
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "示例应用");
        params.putString("summary", "分享修车技能,记录美好生活");
        params.putString("targetUrl", shareUrl);
        // Parameters go in a Bundle under the SDK's string keys, and the outcome is reported to
        // ShareCallback.
        SdkManager.getQqApi().shareToQQ(activity, params, new ShareCallback());
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_share_weChat:
                    dialog.dismiss();
                    // In mini program mode the chat option shares the program and skips the web
                    // page path.
                    if(shareType == 0){
                        shareMiniProgram();
                        return;
                    }
                    shareToWeChat();
                    break;
                case R.id.ll_share_friend:
                    dialog.dismiss();
                    if(shareType == 0){
                        // This overwrites the field itself, so the path set by setUrl is replaced
                        // for this instance from here on.
                        shareUrl = "http://app.example/";
                    }
                    shareToWeChatMoments();
                    break;
                case R.id.ll_share_qq:
                    dialog.dismiss();
                    if(shareType == 0){
                        shareUrl = "http://app.example/";
                    }
                    shareToQQ();
                    break;
                case R.id.tv_share_cancel:
                    dialog.dismiss();
                    break;
            }
        }
    }

    /**
     * All three callbacks are empty, so the result of a QQ share is ignored.
     */
    private class ShareCallback implements IUiListener {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }
}
