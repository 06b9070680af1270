/*
 * Loads three things for the online-service entry named by onlineId and hands the parsed results
 * to OnlineServiceDetailsActivity: whether the current user relates to it, its details, and its
 * chat channel. loadByType picks one request, and each request is answered through a new
 * DetailRequestCallback. That callback routes the response by event code to a handler that parses
 * the JSON with the shared Gson. The relationship check always chains into the details request,
 * and the value it stores is copied onto the details model. setActivity and setOnlineId must be
 * called before loadByType, since every request reads onlineId and every handler uses activity.
 */
package com.jallenix.cloudmaster.onlineservice.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceChatChanlModel;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoModel;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceJubgeIsMeResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.http.SyncManager;
import com.jallenix.cloudmaster.tools.network.ApiRequester;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * 描述： <在线服务详情页的数据处理Presenter> 
 *
 */
public class OnlineServiceDetailPresenter implements BasePresenter{

    private BasePresenter presenter;
    private Activity activity;
    private Dialog loadingDialog;
    private Gson gson = new Gson();
    
    /**
     * Stays -1 until a relationship response with state 1 replaces it, so details loaded without a
     * successful check carry -1.
     */
    private int relationship = -1;
    private String onlineId;

    public OnlineServiceDetailPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }
    
    public OnlineServiceDetailPresenter setOnlineId(String onlineId) {
        this.onlineId = onlineId;
        return this;
    }
    
    public OnlineServiceDetailPresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }
    
    @Override
    public void detach() {
         if (presenter != null) {
            presenter = null;
        }
    }

    public void init() {

    }

    /**
     * Chooses by exact string match: "info" opens a dialog and fetches details, "channel" fetches
     * the channel with no dialog, and any other value runs the relationship check. A null type
     * throws before any request is sent.
     */
    public void loadByType(String type) {
        if(type.equals("info"))   {
            loadingDialog = LoadingDialogs
                    .create(activity, "加载中...", false, false, true)
                    .show();  //加载信息
            requestOnlineInfo();
        } else if(type.equals("channel")) {
            requestChannel();  //加载聊天频道
        } else {
            requestJudgeIsMe();  //加载是否自己
        }
    }
    
    private void sendBroadcastAction(){
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }
    
    /**
     * This dialog is not closed by the relationship handler; handleInfoResult closes it, because a
     * 508 response always sends the details request.
     */
    private void requestJudgeIsMe() {
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10093/v1/User/JudgeMy", "online_id", onlineId));
        loadingDialog = LoadingDialogs
                .create(activity, "加载中...", false, false, true)
                .show();
        SyncManager.getInstance().syncStatus(formDataHolder, new DetailRequestCallback());
    }
    
    private void requestOnlineInfo() {
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10093/v1/User/GetOnlineInfo", "online_id", onlineId));
        SyncManager.getInstance().syncProfile(formDataHolder, new DetailRequestCallback());
    }
    
    private void requestChannel() {
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10093/v1/User/GetChanel", "online_id", onlineId));
        ApiRequester.getInstance().fetchPrimary(formDataHolder, new DetailRequestCallback());
    }
    
    /**
     * Event 508 goes to the relationship handler, 506 to the details handler and 600 to the
     * channel handler; any other code is ignored.
     */
    private class DetailRequestCallback implements IndexedEventListener{

        @Override
        public void onItemEvent(int eventType, int status, Object object) {
            switch(eventType){
                case 508:
                {
                    // Sent before the relationship result is parsed, and sent even when that call
                    // failed with -100, in which case relationship keeps its previous value.
                    requestOnlineInfo();
                    handleJudgeResult(status, object);
                }
                break;
                case 506:
                {
                    handleInfoResult(status, object);
                }
                break;
                case 600:
                {
                    handleChannelResult(status, object);
                }
                break;
            }
        }
        
        private void handleInfoResult(int status, Object object) {
            // Closes the dialog from either loadByType("info") or requestJudgeIsMe before the
            // status is checked, so it also closes on failure.
            DialogDismisser.dismissDelayed(loadingDialog);
            if(status == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else{
                String jsonString = (String)object;
                OnlineServiceInfoModel result = gson.fromJson(jsonString, OnlineServiceInfoModel.class);
                // State 1 stamps the stored relationship on msg and passes it to the activity;
                // state 2 sends the broadcast; any other state shows the server's error text. The
                // cast requires activity to be an OnlineServiceDetailsActivity.
                if(result.getState() == 1){
                    result.getMsg().setRelationship(relationship);
                    ((OnlineServiceDetailsActivity) activity).onDetailsLoaded(result.getMsg());
                } else if(result.getState() == 2){
                    sendBroadcastAction();
                } else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }
        
        /**
         * Unlike the other handlers, a -100 status is silent here, and states other than 1 and 2
         * change nothing.
         */
        private void handleJudgeResult(int status, Object object) {
            if(status == -100){
                return;
            }else{
                String jsonString = (String)object;
                OnlineServiceJubgeIsMeResult result = gson.fromJson(jsonString, OnlineServiceJubgeIsMeResult.class);
                if(result.getState() == 1){
                    relationship = result.getMsg();
                } else if(result.getState() == 2){
                    sendBroadcastAction();
                } 
            }
        }
        
        private void handleChannelResult(int status, Object object) {
            if(status == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else{
                String jsonString = (String)object;
                OnlineServiceChatChanlModel result = gson.fromJson(jsonString, OnlineServiceChatChanlModel.class);
                if(result.getState() == 1){
                    ((OnlineServiceDetailsActivity) activity).onChatChannelLoaded(result.getMsg());
                } else if(result.getState() == 2){
                    sendBroadcastAction();
                } else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }
        
    }
    
}
