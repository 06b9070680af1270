/*
 * Loads and acts on the detail screen of one marketplace skill: info, score, video,
 * recommendations, deletion and a rating sent with empty text. Each request packs the skill id
 * into a FormDataHolder and goes out through the DataRequester, Downloader or Checker singleton
 * with a new SkillDetailCallback. Info, rating, recommendation and delete requests show a loading
 * dialog first, while score and video requests do not. SkillDetailCallback dispatches on the what
 * code and parses the JSON with the shared Gson. On state 1 it hands the data back by casting
 * activity to SkillsToMarketDetailsActivity, so this presenter works only with that screen; state
 * 2 sends the refresh broadcast and any other state toasts the server error.
 */
package com.jallenix.cloudmaster.skill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.pay.PayOfWeChatPrepayIDModel;
import com.jallenix.cloudmaster.model.skill.SkillMarketEvaluateModel;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Checker;
import com.jallenix.cloudmaster.tools.network2.Downloader;
import com.jallenix.cloudmaster.tools.requests.DataRequester;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.dou361.dialogui.DialogUIUtils;
import com.google.gson.Gson;

/**
 * 负责通过网络获取"技能交易市场"详情界面的信息
 */
public class SkillDetailPresenter implements BasePresenter {

    /**
     * Owns the dialogs and receives the results; the real* methods cast it to
     * SkillsToMarketDetailsActivity, so a success reply on any other Activity type throws
     * ClassCastException.
     */
    private Activity activity;

    //技能ID
    private String skillId;

    //对话框
    private Dialog loadingDialog;

    //Gson
    private Gson gson = new Gson();

    private BasePresenter listener;

    public SkillDetailPresenter setActivity(Activity activity){
        this.activity = activity;
        return this;
    }

    /**
     * Sent under the key skill_id in every request except the recommendation request, which sends
     * it as skills_id.
     */
    public SkillDetailPresenter setSkillId(String skillId){
        this.skillId = skillId;
        return this;
    }

    public SkillDetailPresenter setListener(BasePresenter listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void detach() {
        if (listener != null){
            listener = null;
        }
    }

    //加载所有数据
    public void loadAll(){
        // Info and score go out back to back without waiting for each other; only the info request
        // shows a dialog, and handleInfo dismisses it.
        fetchInfo();
        fetchScore();
    }

    //加载介绍
    public void loadInfo(){
        fetchInfo();
    }

    //加载推荐
    public void loadRecommended(){
        fetchRecommended();
    }

    //加载视频
    public void loadVideo(){
        fetchVideo();
    }

    //删除技能
    public void requestDelete(){
        deleteSkill();
    }

    //评价(评论内容为空)
    public void evaluate(int fraction){
        // fraction is sent as given with an empty content string; no range check is made here.
        submitEvaluate(fraction);
    }

    //发送广播
    private void sendRefreshBroadcast(){
        // Sent for a state 2 reply to any of the requests, whichever one it answered.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    //发送请求:请求获取技能详情
    private void fetchInfo(){
        //封装数据
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), "https://api.service.example:10087/v1/user/GetSkillInfo",
                        "skill_id", skillId));
        //显示进度条
        loadingDialog = DialogUIUtils.showLoading(activity, "请稍后...", true, false, false, true).show();
        //发送
        DataRequester.getInstance().queryData(holder, new SkillDetailCallback());
    }

    //请求评价技能
    private void submitEvaluate(int fraction){
        //封装数据
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), "https://api.service.example:10087/v1/user/SetEvaluate",
                        "skill_id", skillId, "fraction", fraction, "content", ""));
        //显示进度条
        loadingDialog = LoadingDialogs.buildLoading(activity, "请稍后...",false,false, true).show();
        //发送
        Downloader.getInstance().sendSecond(holder, new SkillDetailCallback());
    }

    //请求获取技能评分
    private void fetchScore(){
        //封装数据
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), "https://api.service.example:10087/v1/user/GetScore",
                        "skill_id", skillId));
        //发送不带加载框
        Downloader.getInstance().sendFirst(holder, new SkillDetailCallback());
    }

    //请求获取技能视频
    private void fetchVideo(){
        //封装数据
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), "https://api.service.example:10087/v1/user/GetSkillVideo",
                        "skill_id", skillId));
        //不带加载框
        DataRequester.getInstance().updateData(holder, new SkillDetailCallback());
    }

    //请求获取推荐
    private void fetchRecommended(){
        //封装数据
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), "https://api.service.example:10092/v1/User/RecommendedDocuments",
                        "skills_id", skillId));
        //显示加载框并发送
        loadingDialog = LoadingDialogs.buildLoading(activity, "请稍后...", false, false, true).show();
        // Recommendations go through the separate Checker requester, but the reply is still handed
        // to a SkillDetailCallback.
        Checker.getInstance().sendFirst(holder, new SkillDetailCallback());
    }

    //请求删除技能
    private void deleteSkill(){
        //封装数据
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), "https://api.service.example:10087/v1/user/DelSkill",
                        "skill_id", skillId));
        //显示加载框
        loadingDialog = LoadingDialogs.buildLoading(activity, "正在删除,请稍后...", false, false, true).show();
        //发送请求
        DataRequester.getInstance().deleteData(holder, new SkillDetailCallback());
    }

    //内部类:SkillDetailCallback
    private class SkillDetailCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int what, int successCase, Object resultData) {
            // Each request gets its own callback, so the what code alone decides which handler
            // runs; codes not listed do nothing.
            switch (what){
                case 203:
                    handleScore(successCase, resultData);
                    break;
                // The what codes are checked in the order score, info, video, prepay, rating,
                // delete.
                case 106:
                    handleInfo(successCase, resultData);
                    break;
                case 107:
                    handleVideo(successCase, resultData);
                    break;
                case 215:
                    handlePrepay(successCase, resultData);
                    break;
                case 204:
                    handleEvaluateResult(successCase, resultData);
                    break;
                case 108:
                    handleDelete(successCase, resultData);
                    break;
            }
        }

        /**
         * Dismisses the dialog before checking the outcome; unlike the other handlers, a network
         * failure here uses showNotice instead of a toast.
         */
        private void handleInfo(int successCase, Object origin){
            //隐藏进度条并销毁
            DialogDismisser.dismissDelayed(loadingDialog);
            //数据解析
            if (successCase == -100){
                LoadingDialogs.showNotice(R.string.network_request_error);
            }else {
                //获取数据
                String skillInfoResult = (String) origin;
                // The same SkillsToMarketInfoModel type also parses the video reply in
                // handleVideo.
                SkillsToMarketInfoModel result = gson.fromJson(skillInfoResult, SkillsToMarketInfoModel.class);
                //根据不同的请求结果来做处理
                if (result.getState() == 1){
                    realGetInfo(result);
                }else if (result.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        private void handleEvaluateResult(int successCase, Object origin){
            //隐藏进度条并销毁
            DialogDismisser.dismissDelayed(loadingDialog);
            //数据解析
            if (successCase == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else {
                //获取数据
                String evaluateResult = (String) origin;
                PublicServiceResult result = gson.fromJson(evaluateResult, PublicServiceResult.class);
                //根据不同的请求结果来做处理
                if (result.getState() == 1){
                    LoadingDialogs.showToast("评价成功");
                }else if (result.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        /**
         * No dismiss step here, because fetchVideo never shows a dialog.
         */
        private void handleVideo(int successCase, Object origin){
            //数据解析
            if (successCase == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else {
                //获取数据
                String skillVideoResult = (String) origin;
                SkillsToMarketInfoModel result = gson.fromJson(skillVideoResult, SkillsToMarketInfoModel.class);
                //根据不同的请求结果来做处理
                if (result.getState() == 1){
                    realGetVideo(result);
                }else if (result.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        private void handlePrepay(int successCase, Object origin){
            //隐藏进度条并销毁
            DialogDismisser.dismissDelayed(loadingDialog);
            //数据解析
            if (successCase == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else {
                //获取数据
                String skillPrepayResult = (String) origin;
                // Only the state of the prepay reply is read; on state 1 nothing from its message
                // is used before realGetPrepay runs.
                PayOfWeChatPrepayIDModel result = gson.fromJson(skillPrepayResult, PayOfWeChatPrepayIDModel.class);
                //根据不同的请求结果来做处理
                if (result.getState() == 1){
                    realGetPrepay();
                }else if (result.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        /**
         * Score loads silently: when successCase is -100 the method returns without any message,
         * unlike the other handlers.
         */
        private void handleScore(int successCase, Object origin){
            //数据解析
            if (successCase == -100){
                //网络错误时不提示
                return;
            }else {
                //获取数据
                String skillScoreResult = (String) origin;
                SkillMarketEvaluateModel result = gson.fromJson(skillScoreResult, SkillMarketEvaluateModel.class);
                if (result.getState() == 1){
                    realGetScore(result);
                }else if (result.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        private void handleDelete(int successCase, Object origin){
            // Calls dismiss directly instead of going through DialogDismisser, so the dialog
            // closes at once; this needs deleteSkill to have assigned loadingDialog.
            loadingDialog.dismiss();
            if (successCase == -100){
                LoadingDialogs.showToast(R.string.account_not_correct);
            }else {
                String detailAcceptResult = (String) origin;
                PublicServiceResult result = gson.fromJson(detailAcceptResult, PublicServiceResult.class);
                if (result.getState() == 1){
                    // Returns result code 1021 to whichever screen started this one, then closes
                    // it; the screen leaves only after the server confirms with state 1.
                    activity.setResult(1021);
                    activity.finish();
                } else if (result.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        //接收后续逻辑处理
        private void realGetInfo(SkillsToMarketInfoModel result){
            //调用接口方法赋值
            ((SkillsToMarketDetailsActivity)activity).onSkillInfoLoaded((result.getMsg()));
        }

        /**
         * The video address passed to playVideo comes from getSkill_video on the info payload.
         */
        private void realGetVideo(SkillsToMarketInfoModel result){
            //调用接口方法执行播放
            ((SkillsToMarketDetailsActivity)activity).playVideo(result.getMsg().getSkill_video());
        }

        /**
         * The screen is marked as purchased first, then the video is requested; because the video
         * reply comes back later, playVideo runs on a screen that is already marked as purchased.
         */
        private void realGetPrepay(){
            //通知界面
            ((SkillsToMarketDetailsActivity)activity).setRelationshipPurchased();
            //获取视频
            fetchVideo();
        }

        /**
         * Only the score field of the message reaches the screen.
         */
        private void realGetScore(SkillMarketEvaluateModel result){
            //调用接口方法赋值
            ((SkillsToMarketDetailsActivity)activity).showScore(result.getMsg().getScore());
        }

    }

    /**
     * Empty; all setup happens through the setters.
     */
    public void init() {}

    /**
     * Empty; nothing is released or cancelled here.
     */
    public void onDestroy(){

    }

}
