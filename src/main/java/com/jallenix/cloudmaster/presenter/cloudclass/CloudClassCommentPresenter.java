/*
 * Shows a course's comments and posts new ones, and routes taps on a comment to a reply screen or
 * the author's home page. setupAdapter installs a CommentAdapter with a CommentItemListener.
 * loadComments and addComment build form requests around courseId and hand them to the shared
 * Poster, each with a new CommentResponseCallback. The callback dispatches on event code 212
 * (list) or 211 (add); both handlers parse the JSON state and on 1 replace the adapter's items
 * with msg, on 2 send the refresh broadcast, and otherwise toast the error. setActivity,
 * setNavigator, setCommentList and setCourseId must be called, and setupAdapter run, before any
 * reply is handled.
 */
package com.jallenix.cloudmaster.presenter.cloudclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassDetailsCommentReplyActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.adapter.cloudclass.CommentAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemChangeListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassCommentModel;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassCommentResult;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassDetailsAddCommentModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Poster;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/*
*   评论的业务逻辑。
*
* */
public class CloudClassCommentPresenter implements BasePresenter{

    private Activity activity;
    private BaseLazyFragment navigator;
    private SPRecycleView commentList;
    private BasePresenter presenter;
    private CommentAdapter commentAdapter;
    private String courseId;
    /**
     * Passed unchanged to the reply screen; stays 0 unless setRelation is called.
     */
    private int relation;
    /**
     * Set only by requestComments; both reply handlers dismiss whatever dialog it holds at the
     * moment the reply arrives.
     */
    private Dialog loadingDialog;
    private Gson gson = new Gson();

    public CloudClassCommentPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CloudClassCommentPresenter setNavigator(BaseLazyFragment navigator) {
        this.navigator = navigator;
        return this;
    }

    public CloudClassCommentPresenter setCommentList(SPRecycleView commentList) {
        this.commentList = commentList;
        return this;
    }

    public CloudClassCommentPresenter setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public CloudClassCommentPresenter setRelation(int relation) {
        this.relation = relation;
        return this;
    }

    public CloudClassCommentPresenter setPresenter(BasePresenter presenter) {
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
     * Must run before any comment reply arrives, since both handlers use commentAdapter directly.
     */
    public void setupAdapter(){
        commentAdapter = new CommentAdapter();
        commentAdapter.setCommentListener(new CommentItemListener());
        commentList.setAdapter(commentAdapter);
    }

    public void loadComments(){
        requestComments();
    }

    /**
     * lessonId and content are sent together with the stored courseId; no loading dialog is shown
     * for this request.
     */
    public void addComment(String lessonId,String content){
        requestAddComment(lessonId,content);
    }

    //评论结果回调
    private class CommentResponseCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int eventCode, int actionType, Object obj) {
            // 212：评论列表，211：添加评论
            switch (eventCode){
                case 212:
                    handleCommentResult(actionType,obj);
                    break;
                case 211:
                    handleAddCommentResult(actionType,obj);
                    break;
                default:
                    break;
            }
        }

        private void handleCommentResult(int actionType,Object obj) {
            // Dismissed before the outcome is checked, so the dialog closes on every path, network
            // failure included.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (actionType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String result = (String) obj;
                // obj is cast to String here, so any reply other than -100 must carry the JSON
                // text.
                CloudClassCommentModel model = gson.fromJson(result,CloudClassCommentModel.class);
                if(model.getState()==1){
                    // Replaces the whole list rather than appending to it.
                    commentAdapter.setItems(model.getMsg());
                }else if(model.getState()==2){
                    sendRefreshBroadcast();
                }else{
                    LoadingDialogs.showToast(model.getError());
                }
            }
        }

        private void handleAddCommentResult(int actionType,Object obj) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (actionType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String result = (String) obj;
                // On state 1 this reply's msg is fed straight to setItems, so the shown list is
                // rebuilt from the add reply itself without a separate loadComments call.
                CloudClassDetailsAddCommentModel model = gson.fromJson(result,CloudClassDetailsAddCommentModel.class);
                if(model.getState()==1){
                    //成功之后更新视图
                    commentAdapter.setItems(model.getMsg());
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

    //点击评论，跳转到回复
    private class CommentItemListener implements ItemChangeListener{

        @Override
        public void onItemAdded(Object item) {
            CloudClassCommentResult model = (CloudClassCommentResult) item;
            Intent commentIntent = new Intent(activity, CloudClassDetailsCommentReplyActivity.class);
            commentIntent.putExtra("comment",model);
            commentIntent.putExtra("relation",relation);
            navigator.openActivity(commentIntent);
        }

        @Override
        public void onItemRemoved(Object item) {
            CloudClassCommentResult model = (CloudClassCommentResult) item;
            Intent homeIntent = new Intent(activity,HomePageActivity.class);
            homeIntent.putExtra("accountId",model.getFormIdV2());
            navigator.openActivity(homeIntent);
        }
    }

    //http请求
    //评论添加请求
    private void requestAddComment(String lessonId,String content){
        // courseId is read when the request is sent, so setCourseId must have been called before
        // addComment.
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(
                        new RequestParams(),
                        "https://app.host.example:10088/v1/user/Comment",
                        "course_id",
                        courseId,
                        "lesson_id",
                        lessonId,
                        "content",
                        content
                )
        );

        // Adds go out through sendFirst and the list through sendSecond; each reply reaches a
        // fresh CommentResponseCallback that handles both event codes.
        Poster.getInstance().sendFirst(holder,new CommentResponseCallback());
    }

    //评论请求
    private void requestComments(){
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(
                        new RequestParams(),
                        "https://app.host.example:10088/v1/user/GetComment",
                        "course_id",
                        courseId
                )
        );

        // The dialog is shown before the request is sent, so it is in place by the time the reply
        // handler dismisses it.
        loadingDialog = LoadingDialogs
                .create(activity,"正在加载...",false,false,true)
                .show();
        Poster.getInstance().sendSecond(holder,new CommentResponseCallback());
    }
}
