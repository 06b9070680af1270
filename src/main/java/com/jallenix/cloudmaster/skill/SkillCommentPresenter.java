/*
 * Presents the comment list of one skill. The caller wires it with setActivity, setCommentList and
 * setSkillId, then calls setupList before refreshComments or publishComment, because both response
 * paths write into the adapter that setupList creates. Each request packs the skill id into a
 * FormDataHolder, shows a loading dialog and goes out through the Poster singleton with a new
 * CommentResultHandler. That handler routes the reply by its what code, parses the JSON with the
 * shared Gson, and then fills the list, appends the new comment, sends the refresh broadcast or
 * shows a toast. Row taps come back from the adapter through CommentClickListener, which opens
 * either the reply screen or the author's home page.
 */
package com.jallenix.cloudmaster.skill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsCommentActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsCommentReplyActivity;
import com.jallenix.cloudmaster.skill.adapter.InfoCommentAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemChangeListener;
import com.jallenix.cloudmaster.model.base.InfoAddCommentModel;
import com.jallenix.cloudmaster.model.base.InfoAddCommentResult;
import com.jallenix.cloudmaster.model.base.InfoCommentModel;
import com.jallenix.cloudmaster.model.base.InfoCommentResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Poster;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 评论子包,子包管理评论和评论回复
 * 添加评论:请求发布评论并将结果同步到本地,如果发布失败就给提示
 * 选中一个已经存在的评论:转到评论的回复页面
 * 选中头像:跳到个人主页
 */
public class SkillCommentPresenter implements BasePresenter {

    /**
     * Host screen that shows the dialogs, sends the broadcast and starts every Intent; the reply
     * jump also casts it to SkillsToMarketDetailsCommentActivity, so that path needs that activity
     * type.
     */
    private Activity activity;

    private SwipeRecyclerView commentList;
    /**
     * Created in setupList and null until then, so both response handlers need setupList to have
     * run before any reply arrives.
     */
    private InfoCommentAdapter commentAdapter;

    //加载进度条
    private Dialog loadingDialog;

    //Gson
    private Gson gson = new Gson();

    //技能ID
    private String skillId;

    private BasePresenter listener;

    /**
     * Each setter returns this so the caller can chain the wiring calls in one expression.
     */
    public SkillCommentPresenter setActivity(Activity activity){
        this.activity = activity;
        return this;
    }

    public SkillCommentPresenter setCommentList(SwipeRecyclerView commentList){
        this.commentList = commentList;
        return this;
    }

    /**
     * The id is read when a request is built and when the reply screen is opened, so it must be
     * set before refreshComments, publishComment or any row tap.
     */
    public SkillCommentPresenter setSkillId(String id){
        this.skillId = id;
        return this;
    }

    public SkillCommentPresenter setListener(BasePresenter listener){
        this.listener = listener;
        return this;
    }

    /**
     * Clears only the listener reference; activity, the adapter and loadingDialog keep their
     * values.
     */
    @Override
    public void detach() {
        if (listener != null){
            listener = null;
        }
    }

    //初始化列表
    public void setupList(){
        //关联列表和适配器
        commentAdapter = new InfoCommentAdapter();
        // Needs setCommentList to have run first; with a null list this line throws before the
        // click listener is attached.
        commentList.setAdapter(commentAdapter);
        //设置点击监听
        commentAdapter.setListener(new CommentClickListener());
    }

    //刷新评论
    public void refreshComments(){
        // On a state 1 reply the adapter contents are replaced with the server list rather than
        // merged, so calling this again simply reloads the list.
        fetchComments();
    }

    //发布评论
    public void publishComment(String commentStr){
        // The text is passed on as given; no emptiness or length check is made here, so an empty
        // string still goes to the server.
        submitComment(commentStr);
    }

    //请求添加评论
    private void submitComment(String commentStr){
        // RequestBuilder takes key, value pairs after the address: skill_id, comments_id fixed at
        // 0, and content holding the user's text.
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), "https://api.service.example:10087/v1/user/Comment", "skill_id",
                        skillId, "comments_id", 0, "content", commentStr));
        // The dialog is kept in the shared field so the handler can dismiss it; a second request
        // started before the first returns overwrites the reference.
        loadingDialog = LoadingDialogs.buildLoading(activity, "请稍后...",false,false, true).show();
        // Adding uses sendFirst and fetching uses sendSecond on the same Poster, but both hand the
        // reply to a CommentResultHandler that picks its branch from the what code.
        Poster.getInstance().sendFirst(holder, new CommentResultHandler());
    }

    //请求获取全部评论
    private void fetchComments(){
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), "https://api.service.example:10087/v1/user/GetComment",
                        "skill_id", skillId, "comments_id", 0));
        loadingDialog = LoadingDialogs.buildLoading(activity, "正在加载...", false, false, true).show();
        Poster.getInstance().sendSecond(holder, new CommentResultHandler());
    }

    //发送广播
    private void sendRefreshBroadcast(){
        // Same action string as the other skill presenters; it is sent whenever a reply's state is
        // 2.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    //内部类:CommentResultHandler
    private class CommentResultHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int what, int successCase, Object resultData) {
            // Only 211 and 212 lead anywhere; any other what code falls through without effect.
            switch (what){
                //添加评论
                case 211:
                    handleAddComment(successCase, resultData);
                    break;
                //获取评论
                case 212:
                    handleGetComments(successCase, resultData);
                    break;
            }

        }

        /**
         * Dismisses the dialog before looking at the outcome, so it closes on every path, network
         * failure included.
         */
        private void handleAddComment(int successCase, Object origin){
            //隐藏进度条并销毁
            DialogDismisser.dismissDelayed(loadingDialog);
            // When successCase is -100 the body is never cast or parsed; only the generic network
            // error toast is shown.
            if (successCase == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else {
                //获取数据
                String addCommentResult = (String)origin;
                // origin must be the raw JSON string; the cast throws if the requester passes any
                // other type.
                InfoAddCommentModel result = gson.fromJson(addCommentResult, InfoAddCommentModel.class);
                //根据接收到的回调状态来决定怎么执行
                if (result.getState() == 1){
                    LoadingDialogs.showToast("评论成功");
                    //把结果同步更新到本地视图中
                    InfoAddCommentResult commentResult = result.getMsg();
                    // Copies the add result field by field into the list's own InfoCommentResult
                    // type, so the new row can be shown without fetching the whole list again.
                    InfoCommentResult comment = new InfoCommentResult(commentResult.getId(), commentResult.getItemId(),
                            commentResult.getFormName(), commentResult.getToName(), commentResult.getFormImg(),
                            commentResult.getToImg(), commentResult.getIsParent(), commentResult.getContent(),
                            commentResult.getDate(), commentResult.getReply(), commentResult.getFormIdV2(), commentResult.getToIdV2());
                    // Appends only this one comment locally; the rest of the list is not reloaded.
                    commentAdapter.addComment(comment);
                }else if (result.getState() == 2){
                    // State 2 only broadcasts the refresh action; no toast is shown and the list
                    // stays as it was.
                    sendRefreshBroadcast();
                }else {
                    // Any state other than 1 or 2 shows the error text supplied by the server.
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        /**
         * Follows the same steps as handleAddComment, except that a state 1 reply replaces the
         * whole adapter contents with result.getMsg().
         */
        private void handleGetComments(int successCase, Object origin){
            DialogDismisser.dismissDelayed(loadingDialog);
            if (successCase == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else {
                //获取数据
                String getCommentsResult = (String) origin;
                InfoCommentModel result = gson.fromJson(getCommentsResult, InfoCommentModel.class);
                //不同的回调状态进行不同的处理
                if (result.getState() == 1){
                    //填充评论数据
                    commentAdapter.setComments(result.getMsg());
                }else if (result.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }
    }

    //内部类:CommentClickListener
    private class CommentClickListener implements ItemChangeListener {

        /**
         * The adapter reports a tap on a comment row through onItemAdded; the item is cast to
         * InfoCommentResult, so any other type throws.
         */
        @Override
        public void onItemAdded(Object item) {
            //跳转到评论回复页面
            InfoCommentResult comment = (InfoCommentResult)item;
            //准备跳转
            Intent i = new Intent(activity, SkillsToMarketDetailsCommentReplyActivity.class);
            //具体信息传送
            i.putExtra("skillId", skillId);
            // The reply screen receives the skill id and the tapped comment's own id as extras.
            i.putExtra("commentId", comment.getId());
            // Only works when the activity is a SkillsToMarketDetailsCommentActivity; whatever
            // getRelationship returns travels as "relation".
            i.putExtra("relation", ((SkillsToMarketDetailsCommentActivity)activity).getRelationship());
            //执行跳转
            activity.startActivity(i);
        }

        /**
         * Avatar taps arrive through onItemRemoved and open the home page of the comment's author.
         */
        @Override
        public void onItemRemoved(Object item) {
            //跳转到个人主页
            InfoCommentResult comment = (InfoCommentResult)item;
            Intent intent = new Intent(activity, HomePageActivity.class);
            // accountId is taken from the comment's getFormIdV2 value.
            intent.putExtra("accountId", comment.getFormIdV2());
            activity.startActivity(intent);
        }

    }
}
