/*
 * Fetches a course author's user information and hands it to the course intro fragment.
 * loadUserInfo builds a form with the author id and sends it through the shared DetailFetcher.
 * UserInfoResponseCallback handles only event code 408 and parses the JSON reply: state 1 passes
 * msg to ClassIntroFragment.bindPost, state 2 sends the refresh broadcast, and any other state
 * toasts the error. setActivity and setNavigator must be called first, and the navigator must be a
 * ClassIntroFragment.
 */
package com.jallenix.cloudmaster.presenter.cloudclass;

import android.app.Activity;
import android.content.Intent;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.classdetails.ClassIntroFragment;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPostDetailModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.fetch.DetailFetcher;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/*
*   课程岗位的业务逻辑
*
* */
public class CloudClassPostPresenter implements BasePresenter{

    private Activity activity;
    private BasePresenter presenter;
    private BaseLazyFragment navigator;
    private Gson gson = new Gson();

    public CloudClassPostPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CloudClassPostPresenter setNavigator(BaseLazyFragment navigator){
        this.navigator = navigator;
        return this;
    }

    public CloudClassPostPresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public void detach() {
        if(presenter !=null){
            presenter =null;
        }
    }

    /**
     * authorId is sent as form field author, and no loading dialog is shown.
     */
    public void loadUserInfo(int authorId){
        requestUserInfo(authorId);
    }

    public void onStart() {}

    //岗位信息，老师信息
    private class UserInfoResponseCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int eventCode, int actionType, Object obj) {
            // Codes other than 408 do nothing.
            switch (eventCode) {
                case 408:
                    handleUserInfoResult(actionType,obj);
                    break;
            }
        }

        private void handleUserInfoResult(int actionType,Object obj) {
            // A -100 reply ends here silently and leaves the fragment unbound.
            if (actionType == -100) {
                //网络错误时不提示
            } else {
                String result = (String) obj;
                CloudClassPostDetailModel model = gson.fromJson(result,CloudClassPostDetailModel.class);
                if(model.getState()==1){
                    // Throws ClassCastException if the navigator is another fragment type.
                    ClassIntroFragment fragment = (ClassIntroFragment) navigator;
                    fragment.bindPost(model.getMsg());
                }else if(model.getState()==2){
                    sendRefreshBroadcast();
                }else{
                    LoadingDialogs.showToast(model.getError());
                }
            }
        }
    }

    private void sendRefreshBroadcast(){
        // Uses the same fixed action string as the other course presenters' refresh broadcasts.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    //请求岗位信息，老师信息
    private void requestUserInfo(int authorId) {
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(
                        new RequestParams(),
                        "https://app.host.example:10088/v1/user/GetUserInfo",
                        "author",
                        authorId
                )
        );
        // Each call gets its own callback, so repeated loadUserInfo calls each bind their own
        // reply.
        DetailFetcher.getInstance().fetchPage(holder,new UserInfoResponseCallback());
    }


}
