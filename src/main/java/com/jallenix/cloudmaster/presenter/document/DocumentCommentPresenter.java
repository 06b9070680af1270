/*
 * Loads and pages through the comments of one document, posts new comments, and routes taps on a
 * comment to other screens. The chained setters must supply the activity, comment list, scroll
 * view, bottom layout and document id. init must then run before loadFirstPage or postComment,
 * because it creates the adapter and footer that the response handlers use. Every request goes out
 * through Poster with a fresh CommentResponseHandler, which switches on the target code it
 * receives. The page, pageCount and loadingMore fields are shared by the scroll listener and the
 * handlers, and together they decide when another page may be requested. A response state of 2
 * sends the refresh broadcast instead of touching the list.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsCommentReplyActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.adapter.CommentAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemChangeListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Poster;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.model.base.InfoAddCommentModel;
import com.jallenix.cloudmaster.model.base.InfoAddCommentResult;
import com.jallenix.cloudmaster.model.base.InfoCommentModel;
import com.jallenix.cloudmaster.model.base.InfoCommentResult;
import com.jallenix.cloudmaster.view.DocumentDetailsButtomClickLayout;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DocumentCommentPresenter implements BasePresenter {

    private Activity activity;
    private Dialog loadingDialog;
    private BasePresenter listener;
    private CommentAdapter adapter;
    private SwipeRecyclerView commentList;
    private ScrollView scrollView;
    private DocumentDetailsButtomClickLayout bottomLayout;
    private String documentId;
    /**
     * This is the 1-based page number sent as "number". The scroll listener steps it up, and a
     * failed next-page request steps it back.
     */
    private int page = 1;
    /**
     * True while a next-page request is in flight. handleCommentRefresh clears it on every
     * outcome, so the scroll listener never starts a second overlapping request.
     */
    private boolean loadingMore = false;
    private View footerView;
    /**
     * Total page count, taken from the last non-empty first-page response. It stays 0 until then,
     * so pageCount > page is false and reaching the bottom requests nothing.
     */
    private int pageCount = 0;
    private Gson gson = new Gson();

    public DocumentCommentPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DocumentCommentPresenter setCommentList(SwipeRecyclerView commentList) {
        this.commentList = commentList;
        return this;
    }

    public DocumentCommentPresenter setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        return this;
    }

    public DocumentCommentPresenter setBottomLayout(DocumentDetailsButtomClickLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
        return this;
    }

    public DocumentCommentPresenter setDocumentId(String documentId) {
        this.documentId = documentId;
        return this;
    }

    public DocumentCommentPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        // Only the listener reference is dropped; views, adapter and any request still in flight
        // are left as they are.
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Reads commentList and scrollView, so setCommentList and setScrollView must be called first.
     */
    public void init() {
        // A single footer instance is inflated here and reused, so the handlers can add and remove
        // that same view.
        footerView =  AppContext.inflateLayout(R.layout.scrollview_footer_view_layout);
        adapter = new CommentAdapter();
        adapter.setListener(new CommentItemListener());
        commentList.setAdapter(adapter);
        bindScrollListener();
    }

    public void loadFirstPage() {
        loadComments();
    }

    public void postComment(final String content) {
        sendComment(content);
    }

    private void bindScrollListener() {
        scrollView.setOnTouchListener(new CommentTouchListener());
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // load the next page once the scroll view reaches its bottom
                if (scrollY + v.getHeight() == scrollView.getChildAt(0).getMeasuredHeight()) {
                    // With page 1 and pageCount 3, page becomes 2 and number 2 is requested. A
                    // second bottom event before the reply is ignored because loadingMore is
                    // already true.
                    if (!loadingMore && pageCount > page) {
                        loadingMore = true;
                        // The increment must come before loadNextPage, which reads page into the
                        // "number" field.
                        page++;
                        loadNextPage();
                    }
                }
            }
        });
    }

    private void loadComments() {
        // Requests the current value of page, which is 1 unless a next-page load has already
        // advanced it.
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10090/v1/user/GetComment",
                "document_id", documentId,
                "comments_id", 0,
                "number", page));
        Poster.getInstance().sendSecond(holder, new CommentResponseHandler());
    }

    private void loadNextPage() {
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10090/v1/user/GetComment",
                "document_id", documentId,
                "comments_id", 0,
                "number", page));
        // Same request as loadComments, but sent with sendThird and without changing any paging
        // state itself.
        Poster.getInstance().sendThird(holder, new CommentResponseHandler());
    }

    private void sendComment(String content) {
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10090/v2/user/Comment",
                "document_id",documentId,
                "comments_id", 0,
                "content", content));
        // The new comment goes out with sendFirst; the returned comment is added to the adapter in
        // handleAddCommentResult.
        Poster.getInstance().sendFirst(holder,new CommentResponseHandler());
    }

    /**
     * Holds no state of its own and reads and writes the presenter's fields, so every request can
     * use a fresh instance.
     */
    private class CommentResponseHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int target, int event, Object object) {
            // target: 211 add comment, 212 first page, 213 next page
            switch (target) {
                case 212:
                    handleCommentPage(event, object);
                    break;
                case 213:
                    handleCommentRefresh(event, object);
                    break;
                case 211:
                    handleAddCommentResult(event, object);
                    break;
                default:
                    break;
            }
        }

        private void handleAddCommentResult(int event, Object object) {
            DialogDismisser.dismissDelayed(loadingDialog);
            // An event of -100 marks a failed request, and the response body is not read in that
            // case.
            if (event == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
            } else {
                String jsonString = (String) object;
                InfoAddCommentModel model = gson.fromJson(jsonString, InfoAddCommentModel.class);
                if (model.getState() == 1) {
                    LoadingDialogs.showMessage("评论成功");
                    InfoAddCommentResult commentResult = model.getMsg();
                    // Copies each field of the returned comment into an InfoCommentResult, the
                    // type the adapter holds, so the new comment can be shown without reloading
                    // the page.
                    InfoCommentResult finalResult = new InfoCommentResult(commentResult.getId(),commentResult.getItemId(),
                            commentResult.getFormName(),commentResult.getToName(),commentResult.getFormImg(),
                            commentResult.getToImg(),commentResult.getIsParent(),commentResult.getContent(),
                            commentResult.getDate(),commentResult.getReply(),commentResult.getFormIdV2(),
                            commentResult.getToIdV2());
                    adapter.addComment(finalResult);
                }else if(model.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showMessage(model.getError());
                }
            }
        }

        /**
         * A non-empty page is appended, and pageCount is recorded for the scroll listener. For
         * example, with page 1 and page_count 1, loading is marked finished; with page_count 3,
         * the footer is added and more can load.
         */
        private void handleCommentPage(int event, Object object) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (event == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
            } else {
                String jsonString = (String) object;
                InfoCommentModel model = gson.fromJson(jsonString, InfoCommentModel.class);
                if (model.getState() == 1 && model.getMsg().size() != 0) {
                    adapter.addComments(model.getMsg());
                    pageCount = model.getPage_count();
                    if (page >= model.getPage_count()) {
                        commentList.loadMoreFinish(true, false);
                    } else {
                        commentList.addFooterView(footerView);
                        commentList.loadMoreFinish(false, true);
                    }
                } else if(model.getState() == 1 && model.getMsg().size() == 0){
                    // The footer is removed only if one is attached, so an empty result never
                    // removes a view that is not there.
                    if(commentList.getFooterCount() != 0){
                        commentList.removeFooterView(footerView);
                    }
                }else if(model.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showMessage(model.getError());
                }
            }
        }

        /**
         * loadingMore is cleared first so every outcome, including failure, lets the next bottom
         * scroll try again.
         */
        private void handleCommentRefresh(int event, Object object) {
            loadingMore = false;
            if (event == -100) {
                // Stepping back after a network failure makes the next bottom scroll request the
                // same page again.
                page--;
            } else {
                String jsonString = (String) object;
                InfoCommentModel model = gson.fromJson(jsonString, InfoCommentModel.class);
                if (model.getState() == 1 && model.getMsg().size() != 0) {
                    adapter.addComments(model.getMsg());
                    // Once the last page has arrived, loading is marked finished and the footer is
                    // removed if it is shown.
                    if (page >= model.getPage_count()) {
                        commentList.loadMoreFinish(true, false);
                        if(commentList.getFooterCount() != 0){
                            commentList.removeFooterView(footerView);
                        }
                    } else {
                        commentList.loadMoreFinish(false, true);
                    }
                } else if(model.getState() == 1 && model.getMsg().size() == 0){
                    commentList.loadMoreFinish(true, false);
                    if(commentList.getFooterCount() != 0){
                        commentList.removeFooterView(footerView);
                    }
                }else if(model.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showMessage(model.getError());
                }
            }
        }
    }

    private class CommentItemListener implements ItemChangeListener {

        @Override
        public void onItemAdded(Object object) {
            // The adapter passes the tapped comment. The reply screen gets the document id, the
            // comment and the result of initBackButton, which requires the activity to be a
            // CloudDocumentDetailsActivity.
            InfoCommentResult model = (InfoCommentResult) object;
            Intent intent = new Intent(activity, CloudDocumentDetailsCommentReplyActivity.class);
            intent.putExtra("documentId",documentId);
            intent.putExtra("comment",model);
            intent.putExtra("relation",((CloudDocumentDetailsActivity)activity).initBackButton());
            activity.startActivity(intent);
        }

        @Override
        public void onItemRemoved(Object object) {
            /*只需要传递id*/
            InfoCommentResult model = (InfoCommentResult) object;
            // Opens the home page of the comment's author, identified by getFormIdV2.
            Intent intent = new Intent(activity,HomePageActivity.class);
            intent.putExtra("accountId",model.getFormIdV2());
            activity.startActivity(intent);
        }
    }

    private class CommentTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A touch-down resets the bottom layout's input state. Both branches return false, so
            // the scroll view still handles every touch.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                bottomLayout.resetInputState();
                return false;
            } else {
                return false;
            }
        }
    }

    private void sendRefreshBroadcast(){
        // Sent whenever a response has state 2. It carries no extras and only the action string.
        Intent receiverIntent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(receiverIntent);
    }
}
