/*
 * Loads one course's details, submits a score and requests recommended documents for it, showing a
 * loading dialog for each request and reporting results to the owning CloudClassDetailsActivity.
 * Each request method packs courseId into a form, stores a newly shown dialog in loadingDialog,
 * and sends through its own singleton transport (DetailFetcher, Checker or Downloader) with a new
 * DetailsResponseCallback. The callback dispatches on event codes 406, 215 and 204. Each of those
 * handlers dismisses the dialog the callback holds, then reads the JSON state: 1 triggers the
 * code-specific action, 2 sends the refresh broadcast, and other values toast the error.
 * setActivity must receive a CloudClassDetailsActivity, and setCourseId must be called before any
 * request.
 */
package com.jallenix.cloudmaster.presenter.cloudclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassDetailsModel;
import com.jallenix.cloudmaster.model.pay.PayOfWeChatPrepayIDModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.fetch.DetailFetcher;
import com.jallenix.cloudmaster.tools.network2.Checker;
import com.jallenix.cloudmaster.tools.network2.Downloader;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/*
*   磨练的详细信息界面业务逻辑
*
* */
public class CloudClassDetailsPresenter implements BasePresenter{

    private Activity activity;
    private BasePresenter presenter;
    private String courseId;
    /**
     * Every request overwrites this; each callback keeps the dialog shown for its own request.
     */
    private Dialog loadingDialog;
    private Gson gson = new Gson();

    public CloudClassDetailsPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CloudClassDetailsPresenter setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public CloudClassDetailsPresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public void detach() {
        if(presenter !=null){
            presenter =null;
        }
    }

    public void loadDetails() {
        requestDetails();
    }

    /**
     * score is sent as form field fraction, together with an empty content string.
     */
    public void submitEvaluation(int score) {
        requestEvaluation(score);
    }

    public void loadRecommended() {
        requestRecommended();
    }

    //详细数据回调
    private class DetailsResponseCallback implements IndexedEventListener {

        /**
         * This holds only because each request method assigns loadingDialog before it runs new
         * DetailsResponseCallback(); reversing those two steps would capture the previous
         * request's dialog.
         */
        private final Dialog dialog = loadingDialog;

        @Override
        public void onItemEvent(int eventCode, int actionType, Object obj) {
            switch (eventCode){
                case 406:
                    handleDetailsResult(actionType, obj);
                    break;
                case 215:
                    handlePayResult(actionType,obj);
                    break;
                case 204:
                    handleServiceResult(actionType,obj);
                    break;
            }
        }

        private void handleDetailsResult(int actionType, Object obj) {
            // Dismissed before the outcome is checked, so the dialog closes on network failure
            // too.
            DialogDismisser.dismissDelayed(dialog);
            if (actionType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String result = (String) obj;
                CloudClassDetailsModel model = gson.fromJson(result,CloudClassDetailsModel.class);
                // The activity must be a CloudClassDetailsActivity; the state 1 payload goes
                // straight to showDetails.
                if(model.getState()==1){
                    CloudClassDetailsActivity detailsActivity = (CloudClassDetailsActivity) activity;
                    detailsActivity.showDetails(model.getMsg());
                }else if(model.getState()==2){
                    sendRefreshBroadcast();
                }else{
                    LoadingDialogs.showToast(model.getError());
                }
            }
        }

        private void handlePayResult(int actionType, Object obj) {
            DialogDismisser.dismissDelayed(dialog);
            // A -100 reply only closes the dialog; unlike the other two handlers, no toast is
            // shown.
            if (actionType == -100) {
                //网络错误时不提示
            } else {
                String result = (String) obj;
                // Only the state and error of this model are read; state 1 alone triggers
                // onSignUpSuccess, and no other field is used.
                PayOfWeChatPrepayIDModel model = gson.fromJson(result,PayOfWeChatPrepayIDModel.class);
                if(model.getState()==1){
                    // The activity cast throws ClassCastException if a different activity type was
                    // set.
                    CloudClassDetailsActivity detailsActivity = (CloudClassDetailsActivity) activity;
                    detailsActivity.onSignUpSuccess();
                }else if(model.getState()==2){
                    sendRefreshBroadcast();
                }else{
                    LoadingDialogs.showToast(model.getError());
                }
            }
        }

        private void handleServiceResult(int actionType, Object obj) {
            DialogDismisser.dismissDelayed(dialog);
            if (actionType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String result = (String) obj;
                // On state 1 the msg text itself is shown as a toast, so success is reported to
                // the user in the server's own words.
                PublicServiceResult model = gson.fromJson(result,PublicServiceResult.class);
                if(model.getState()==1){
                    LoadingDialogs.showToast(model.getMsg());
                }else if(model.getState()==2){
                    sendRefreshBroadcast();
                }else{
                    LoadingDialogs.showToast(model.getError());
                }
            }
        }
    }

    private void sendRefreshBroadcast(){
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    public void onStart() {}

    //https请求
    //拿到详细数据
    private void requestDetails(){
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(
                        new RequestParams(),
                        "https://app.host.example:10088/v1/user/GetCourseInfo",
                        "course_id",
                        courseId
                )
        );
        loadingDialog = LoadingDialogs
                .create(activity,"正在加载",false,false,true)
                .show();
        // The reply returns to the same callback type as the other two requests and is told apart
        // only by its event code.
        DetailFetcher.getInstance().fetchDetail(holder,new DetailsResponseCallback());
    }

    //请求推荐列表
    private void requestRecommended(){
        // Goes to a different port from the other two requests; courseId is the only field.
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(
                        new RequestParams(),
                        "https://app.host.example:10092/v1/User/RecommendedDocuments",
                        "course_id",
                        courseId
                )
        );
        loadingDialog = LoadingDialogs
                .create(activity,"请稍后...",false,false,true)
                .show();
        // Sent through Checker rather than DetailFetcher, with its own fresh callback holding the
        // dialog just shown.
        Checker.getInstance().sendFirst(holder,new DetailsResponseCallback());
    }

    //提交评价
    private void requestEvaluation(int level){
        // content is always sent as an empty string, so only the level carries information.
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(
                        new RequestParams(),
                        "https://app.host.example:10088/v1/user/SetEvaluate",
                        "course_id",
                        courseId,
                        "fraction",
                        level,
                        "content",
                        ""
                )
        );
        loadingDialog = LoadingDialogs
                .create(activity,"请稍后...",false,false,true)
                .show();
        // Sent through Downloader.sendSecond, again with a fresh callback that holds this
        // request's dialog.
        Downloader.getInstance().sendSecond(holder,new DetailsResponseCallback());
    }

}
