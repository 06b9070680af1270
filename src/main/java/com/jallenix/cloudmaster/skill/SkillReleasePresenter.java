/*
 * Drives the two server steps of publishing a skill: start asks for an upload signature of type
 * video, and submitRelease posts the finished skill details. The signature reply is parsed with
 * the shared Gson. On state 1, a SignatureThread builds the OssUploader off the main thread,
 * stores it in uploader and sends the screen's Handler a message with what 100 carrying the
 * signature, while the screen's back button is set up straight away. The screen then reads the
 * uploader through getUploader. setActivity and setHandler must run before start, because the
 * reply handler casts activity to SkillsToMarketReleaseActivity and the thread posts to handler.
 */
package com.jallenix.cloudmaster.skill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketReleaseActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.video.AddVideoInfoToServiceModel;
import com.jallenix.cloudmaster.model.video.GenerateSignatureModel;
import com.jallenix.cloudmaster.model.video.GenerateSignatureResult;
import com.jallenix.cloudmaster.model.video.UploadOSSResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.tools.upload.OssUploader;
import com.jallenix.cloudmaster.tools.upload.UploadTaskRunner;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * 具体功能:
 * 获取OSS上传签名,并提交技能发布信息
 */
public class SkillReleasePresenter implements BasePresenter {

    //所属的Activity
    private Activity activity;

    //弹框
    private Dialog loadingDialog;

    //主线程Handler
    private Handler handler;

    //OSS上传用
    private OssUploader uploader;

    //Gson
    private Gson gson = new Gson();

    private BasePresenter listener;

    public SkillReleasePresenter setActivity(Activity activity){
        this.activity = activity;
        return this;
    }

    /**
     * Receives the what 100 message once the uploader exists; if it is null, SignatureThread
     * throws after uploader has already been assigned.
     */
    public SkillReleasePresenter setHandler(Handler handler){
        this.handler = handler;
        return this;
    }

    public SkillReleasePresenter setListener(BasePresenter listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void detach() {
        if (listener!= null){
            listener = null;
        }
    }

    //提交请求
    public void submitRelease(BaseResultInterFace result){
        // The argument must be an UploadOSSResult, because uploadSkill casts it.
        uploadSkill(result);
    }

    /**
     * Starts the flow; the uploader exists only after the signature reply has been handled and its
     * thread has run.
     */
    public void start(){
        fetchSignature();
    }

    //给切换线程后的操作类提供OSS文件上传器
    public OssUploader getUploader(){
        // Returns null until SignatureThread has run, so callers should wait for the what 100
        // message before using it.
        return uploader;
    }

    //发送请求:请求获取OSS上传签名
    private void fetchSignature(){
        //封装数据
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(),
                        "https://api.service.example:10086/api/v1/AutomobileService/User/GenerateSignatureUrl",
                        "type", "video"));
        //发送
        UploadTaskRunner.getInstance().executeAsync(holder, new ReleaseResultHandler());
    }

    //请求上传技能
    private void uploadSkill(BaseResultInterFace r) {
        // Throws ClassCastException for any other BaseResultInterFace; every form field, from
        // title to play_time, is read from this one object, so all of them must be set before
        // submitRelease.
        UploadOSSResult result = (UploadOSSResult) r;
        //封装数据
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), "https://api.service.example:10087/v1/user/EstablishSkills",
                        "title", result.getTitle(), "intro", result.getIntro(), "brand_id", result.getBrand_id(),
                        "brand_name", result.getBrand_name(), "series_id", result.getSeries_id(), "sub_series_id",
                        result.getSub_series_id(), "car_id", result.getCar_id(), "module_id", result.getModule_id(),
                        "module_name", result.getModule_name(), "price", result.getPrice(), "cover_img",
                        result.getCover_img(), "skill_video", result.getSkill_video(), "play_time", result.getPlay_time()));
        //发送
        Requester.getInstance().send(holder, new ReleaseResultHandler());
    }

    //发送广播
    private void sendRefreshBroadcast(){
        // Sent whenever a reply's state is 2, for either request.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    public void init() {}

    public void onDestroy(){
    }

    //内部类:创建上传器的线程
    private class SignatureThread extends Thread {
        //签名
        private GenerateSignatureResult signature;
        /**
         * Keeps the signature so that the uploader can be built from it and the same object can be
         * handed on to the main thread.
         */
        public SignatureThread(GenerateSignatureResult signature) {
            this.signature = signature;
        }
        @Override
        public void run() {
            //在子线程中创建上传器
            uploader = new OssUploader(signature);
            //通知主线程
            Message msg = new Message();
            // The message is built after uploader is assigned, so by the time the Handler sees
            // what 100, getUploader returns the new uploader.
            msg.what = 100;
            msg.obj = signature;
            // Hands the signature to the screen's Handler thread, which reads it from msg.obj.
            handler.sendMessage(msg);
        }
    }

    //内部类:ReleaseResultHandler
    class ReleaseResultHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int what, int successCase, Object resultData) {
            // Only 200 and 201 lead anywhere; any other what code does nothing.
            switch (what){
                case 200:
                    handleSignature(successCase, resultData);
                    break;
                case 201:
                    handleVideoInfo(successCase, resultData);
                    break;
            }
        }

        private void handleSignature(int successCase, Object origin){
            // On this path the flow stops: no uploader is built and no retry is scheduled.
            if (successCase == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else {
                //获取数据
                String generateSignatureResult = (String)origin;
                GenerateSignatureModel result = gson.fromJson(generateSignatureResult, GenerateSignatureModel.class);
                //根据不同的请求结果来做处理
                if (result.getState() == 1){
                    // The uploader is built on its own thread, and initBackButton runs immediately
                    // without waiting for it.
                    new SignatureThread(result.getMsg()).start();
                    ((SkillsToMarketReleaseActivity)activity).initBackButton();
                }else if (result.getState() == 2){
                    sendRefreshBroadcast();
                } else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        private void handleVideoInfo(int successCase, Object origin){
            DialogDismisser.dismissDelayed(loadingDialog);
            if (successCase == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else {
                String getVideoUrlResult = (String) origin;
                // State 1 calls the screen's initTitle; state 2 and any other state follow the
                // same broadcast or toast pattern as the signature reply.
                AddVideoInfoToServiceModel result = gson.fromJson(getVideoUrlResult, AddVideoInfoToServiceModel.class);
                //不同的状态码给出不同的反应
                if (result.getState() == 1){
                    ((SkillsToMarketReleaseActivity)activity).initTitle();
                }else if (result.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }
    }
}
