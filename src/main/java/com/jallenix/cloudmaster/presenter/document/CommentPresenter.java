/*
 * Loads and posts replies under one comment of a document and shows them in a swipe list. Callers
 * set the activity, list, parent comment and document id through the chained setters, call
 * setupAdapter, and then call start to fetch the existing replies; submitComment posts a new one.
 * Both requests carry the document id and the parent comment's id, show a loading dialog and
 * report back through a CommentCallback. The callback picks a handler by event number, parses the
 * JSON reply with Gson, and then updates the adapter, sends the broadcast on state 2, or shows the
 * server's error. Acting on a reply in the list opens a home page for that reply's author id.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.adapter.CommentReplyAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemChangeListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.InfoAddCommentModel;
import com.jallenix.cloudmaster.model.base.InfoAddCommentResult;
import com.jallenix.cloudmaster.model.base.InfoCommentModel;
import com.jallenix.cloudmaster.model.base.InfoCommentResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Poster;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CommentPresenter implements BasePresenter{

    private Activity activity;
    private SwipeRecyclerView recyclerView;
    private CommentReplyAdapter adapter;
    /**
     * Parent comment whose replies are shown. It must be an InfoCommentResult, because both
     * requests cast it to read the id sent as comments_id; any other type throws
     * ClassCastException when a request is built.
     */
    private BaseResultInterFace baseResult;
    private String documentId;

    /**
     * Holds the dialog of the latest request so the callback can dismiss it. A new request
     * replaces this reference.
     */
    private Dialog loadingDialog;
    private BasePresenter presenter;
    /**
     * One Gson instance is shared by every callback, since all of them run against this
     * presenter's fields.
     */
    private Gson gson = new Gson();

    public CommentPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CommentPresenter setRecyclerView(SwipeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public CommentPresenter setBaseResult(BaseResultInterFace baseResult) {
        this.baseResult = baseResult;
        return this;
    }

    public CommentPresenter setDocumentId(String documentId) {
        this.documentId = documentId;
        return this;
    }

    public CommentPresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public void detach() {

        if (presenter != null){
            presenter = null;
        }
    }

    /**
     * Must run before start or submitComment, because both result handlers write into this
     * adapter. The list also shows nothing until it has one.
     */
    public void setupAdapter(){
        adapter = new CommentReplyAdapter();
        adapter.setListener(new CommentItemListener());
        recyclerView.setAdapter(adapter);
    }

    public void start(){
        loadComments();
    }

    public void submitComment(String content){
        postComment(content);
    }

    /**
     * Asks for the replies under the parent comment, sending document_id and comments_id, and
     * shows the loading dialog until the callback dismisses it. The event number the callback
     * receives decides which handler reads the answer.
     */
    private void loadComments() {
        InfoCommentResult infoCommentResult = (InfoCommentResult) baseResult;
        final FormDataHolder dataHolder = RequestPacker.pack
                (RequestBuilder.buildRequest
                        (new RequestParams()
                                , "https://app.service.example:10090/v1/user/GetComment",
                                        "document_id", documentId,
                                        "comments_id", infoCommentResult.getId()));
        loadingDialog = LoadingDialogs.createLoadingDialog(activity,"正在加载...",false,false
                ,true).show();

        Poster.getInstance().sendSecond(dataHolder,new CommentCallback());

    }

    /**
     * Sends the reply text with the same two ids as loadComments. The content is passed on as
     * given, with no check here.
     */
    private void postComment(String content){
        InfoCommentResult infoCommentResult = (InfoCommentResult) baseResult;

        final FormDataHolder dataHolder = RequestPacker.pack
                (RequestBuilder.buildRequest
                        (new RequestParams()
                                , "https://app.service.example:10090/v2/user/Comment",
                                "document_id", documentId,
                                "comments_id", infoCommentResult.getId(),
                                        "content", content));
        loadingDialog = LoadingDialogs.createLoadingDialog(activity,"请稍后...",false,false
                ,true).show();

        Poster.getInstance().sendFirst(dataHolder,new CommentCallback());
    }

    // Sends the app-wide action broadcast when the server answers with state 2
    private void sendBroadcastAction(){
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    /**
     * One callback type serves both requests. Each request gets a new instance, but all of them
     * share the outer fields, so every result lands in the same adapter and dismisses the same
     * dialog reference.
     */
    private class CommentCallback implements IndexedEventListener{

        @Override
        public void onItemEvent(int event, int code, Object data) {
            switch (event){
                // 211: comment posted, 212: comments loaded
                case 211:
                    handlePostResult(code,data);
                    break;

                case 212:
                    handleLoadResult(code,data);
                    break;

                default:
                    break;
            }
        }

        private void handlePostResult(int code, Object data) {
            // The dialog is dismissed before the code is checked, so it also closes when the
            // request fails.
            DialogDismisser.dismissDelayed(loadingDialog);
            // -100 marks a failed request
            if (code == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String result = (String) data;
            InfoAddCommentModel infoAddCommentModel =
                    gson.fromJson(result, InfoAddCommentModel.class);

            // State 1 adds the new reply to the list, state 2 sends the broadcast, and any other
            // state shows the server's error text without changing the list.
            if (infoAddCommentModel.getState() == 1){
                LoadingDialogs.showMessage("回复成功");
                InfoAddCommentResult infoAddCommentResult = infoAddCommentModel.getMsg();

                // The posted reply comes back as an InfoAddCommentResult, so its fields are copied
                // into the InfoCommentResult type the adapter holds. The arguments follow the
                // constructor's parameter order, and swapping two of the same type would still
                // compile but mix fields such as the from and to names.
                InfoCommentResult infoCommentResult = new InfoCommentResult(
                        infoAddCommentResult.getId(),
                        infoAddCommentResult.getItemId(),
                        infoAddCommentResult.getFormName(),
                        infoAddCommentResult.getToName(),
                        infoAddCommentResult.getFormImg(),
                        infoAddCommentResult.getToImg(),
                        infoAddCommentResult.getIsParent(),
                        infoAddCommentResult.getContent(),
                        infoAddCommentResult.getDate(),
                        infoAddCommentResult.getReply(),
                        infoAddCommentResult.getFormIdV2(),
                        infoAddCommentResult.getToIdV2()
                );

                // Appends just the one reply instead of fetching the whole list again.
                adapter.addComment(infoCommentResult);
            }else if (infoAddCommentModel.getState() == 2){
                sendBroadcastAction();
            }else {
                LoadingDialogs.showMessage(infoAddCommentModel.getError());
            }

        }

        private void handleLoadResult(int code, Object data){
            DialogDismisser.dismissDelayed(loadingDialog);
            // A failed load shows only the toast; the list keeps whatever it held.
            if (code == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String result = (String) data;

            InfoCommentModel infoCommentModel = gson.fromJson(result, InfoCommentModel.class);
            if (infoCommentModel.getState() == 1){
                adapter.addComments(infoCommentModel.getMsg());
            }else if (infoCommentModel.getState() == 2){
                sendBroadcastAction();
            }else {
                LoadingDialogs.showMessage(infoCommentModel.getError());
            }
        }

    }

    /**
     * Handles the adapter's item events. onItemRemoved starts HomePageActivity with the item's
     * getFormIdV2 value under the accountId extra, and onItemAdded does nothing.
     */
    private class CommentItemListener implements ItemChangeListener{

        @Override
        public void onItemRemoved(Object data) {
            // The adapter must pass an InfoCommentResult here, or the cast throws.
            InfoCommentResult infoCommentResult = (InfoCommentResult) data;
            Intent intent = new Intent(activity, HomePageActivity.class);
            intent.putExtra("accountId", infoCommentResult.getFormIdV2());
            activity.startActivity(intent);
        }

        @Override
        public void onItemAdded(Object data) {

        }
    }
}
