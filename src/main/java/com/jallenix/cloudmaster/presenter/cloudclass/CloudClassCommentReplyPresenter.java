/*
 * Shows the replies to one course comment in a SwipeRecyclerView. onStart creates the
 * CommentAdapter, hands it the item change listener and attaches it. It must run before any
 * answer, because the callback writes into that adapter. loadComments asks GetComment for the
 * replies through Poster.sendSecond, and sendReply posts new content to Comment through
 * Poster.sendFirst. Both open a loading dialog and use a ReplyCallback. setComment must come
 * first, since every request takes its course, lesson and comment ids from it.
 */
package com.jallenix.cloudmaster.presenter.cloudclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.cloudclass.CommentAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemChangeListener;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassCommentModel;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassCommentResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Poster;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/*
*   课程评论的回复列表业务逻辑
*
* */
public class CloudClassCommentReplyPresenter implements BasePresenter {

    private Activity activity;
    private SwipeRecyclerView recyclerView;
    /**
     * The parent comment; its id is sent as comments_id, so replies are tied to it.
     */
    private CloudClassCommentResult comment;
    private ItemChangeListener itemChangeListener;
    private BasePresenter presenter;
    /**
     * Null until onStart runs, and the callback calls setItems on it.
     */
    private CommentAdapter adapter;
    private Dialog loadingDialog;
    private Gson gson = new Gson();

    public CloudClassCommentReplyPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CloudClassCommentReplyPresenter setRecyclerView(SwipeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public CloudClassCommentReplyPresenter setComment(CloudClassCommentResult comment) {
        this.comment = comment;
        return this;
    }

    public CloudClassCommentReplyPresenter setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
        return this;
    }

    public CloudClassCommentReplyPresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public void detach() {
        if (presenter != null) {
            presenter = null;
        }
    }

    public void onStart() {
        adapter = new CommentAdapter();
        adapter.setCommentListener(itemChangeListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only course_id and comments_id are sent; lesson_id is needed only when posting.
     */
    public void loadComments() {
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(),
                        "https://app.host.example:10088/v1/user/GetComment",
                        "course_id", comment.getCourse_id(),
                        "comments_id", comment.getId()));
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        Poster.getInstance().sendSecond(holder, new ReplyCallback());
    }

    /**
     * The content goes out as given, with no empty check, under the parent's course and lesson.
     */
    public void sendReply(String content) {
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(),
                        "https://app.host.example:10088/v1/user/Comment",
                        "course_id", comment.getCourse_id(),
                        "lesson_id", comment.getLesson_id(),
                        "comments_id", comment.getId(),
                        "content", content));
        // Each request replaces the dialog field, so the callback dismisses whichever dialog was
        // opened last.
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
        Poster.getInstance().sendFirst(holder, new ReplyCallback());
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private class ReplyCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int eventCode, int actionType, Object obj) {
            // 211 reply sent, 212 replies loaded; both answer with the whole reply list
            if (eventCode != 211 && eventCode != 212) {
                return;
            }
            // Dismissed before the network check so the dialog closes on failure too.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (actionType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            CloudClassCommentModel model = gson.fromJson((String) obj, CloudClassCommentModel.class);
            if (model.getState() == 1) {
                // setItems replaces the list, so after a reply the new one shows along with the
                // rest.
                adapter.setItems(model.getMsg());
            } else if (model.getState() == 2) {
                // State 2 broadcasts the app action and leaves the list unchanged.
                sendRefreshBroadcast();
            } else {
                // Other states toast the server's error, and the list stays as it was.
                LoadingDialogs.showToast(model.getError());
            }
        }
    }
}
